/*
 * Callback interface that receives a boolean result together with a DownloadItem.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.download.DownloadItem;

public interface SettingResultListener {	
	public void onResult(boolean result,
			DownloadItem item);
}
