package com.pelrelin.anfang;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.pelrelin.anfang.log.LogHelper;

/**
 * Logs the media scan of the saved screenshot.
 */
final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
	final SurfaceVideoActivity activity;

	ScanCompletedListener(SurfaceVideoActivity activity) {
		this.activity = activity;
	}

	public final void onScanCompleted(String path, Uri uri) {
		LogHelper.logDebug(SurfaceVideoActivity.class, "scanned " + path + " -> " + uri);
	}
}
