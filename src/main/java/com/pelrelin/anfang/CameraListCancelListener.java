/*
 * Registers as a dialog cancel listener for MainCameraListActivity, but its onCancel is empty, so
 * cancelling leaves all state unchanged.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class CameraListCancelListener implements DialogInterface.OnCancelListener {
	final MainCameraListActivity activity;
	
	CameraListCancelListener(MainCameraListActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialogInterface) {
	}
}
