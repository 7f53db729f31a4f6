/*
 * MediaScannerConnection callback with an empty onScanCompleted body; it stores the
 * SurfaceVideoActivity it was built for without reading it.
 */
package com.pelrelin.anfang;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Told when the media scanner has indexed a screenshot of SurfaceVideoActivity; nothing follows.
 */
final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
	final SurfaceVideoActivity activity;

	ScanCompletedListener(SurfaceVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
	}
}
