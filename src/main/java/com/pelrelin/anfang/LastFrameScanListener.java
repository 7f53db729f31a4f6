/*
 * Media scanner callback that only writes the scanned path and the content URI given to it to the
 * debug log, under LiveVideoActivity's tag. Its activity field is stored but not read.
 */
package com.pelrelin.anfang;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.pelrelin.anfang.log.LogHelper;

/**
 * Logs the media scan of the cached last frame.
 */
final class LastFrameScanListener implements MediaScannerConnection.OnScanCompletedListener {
	final LiveVideoActivity activity;

	LastFrameScanListener(LiveVideoActivity activity) {
		this.activity = activity;
	}

	public final void onScanCompleted(String path, Uri uri) {
		LogHelper.logDebug(LiveVideoActivity.class, "scanned " + path + " -> " + uri);
	}
}
