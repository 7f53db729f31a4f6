/*
 * Download listener that forwards each status change to the activity as message 23 with no
 * payload.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.download.DownloadListener;

final class CameraFileRefreshCallback implements DownloadListener {
	final CameraFileListsActivity activity;

	CameraFileRefreshCallback(CameraFileListsActivity param) {
		activity = param;
	}

	@Override
	public final void onStatusChanged() {
		activity.postMessage(23, null);
	}

}
