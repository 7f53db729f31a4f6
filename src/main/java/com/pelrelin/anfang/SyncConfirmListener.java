/*
 * Handles a confirmation dialog: the positive button (-1, DialogInterface.BUTTON_POSITIVE) starts
 * syncing parameters to the cameras and shows a progress dialog, and every button closes the
 * dialog.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class SyncConfirmListener implements DialogInterface.OnClickListener {
	final SingleCameraSetActivity activity;
	
	SyncConfirmListener(SingleCameraSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (-1 == which) {
			SingleCameraSetActivity.syncParamsToCameras(activity);
			SingleCameraSetActivity.showProgressDialog(activity, R.string.camera_is_syncing);
		}
		dialog.dismiss();
	}
}
