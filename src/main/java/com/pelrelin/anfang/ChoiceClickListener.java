/*
 * Handles a single-choice dialog: stores the chosen index as shotFlip, closes the dialog, then
 * calls applyShotFlip, which runs only after the field is set.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
	final SingleCameraSetActivity activity;
	
	ChoiceClickListener(SingleCameraSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.shotFlip = which;
		dialog.dismiss();
		SingleCameraSetActivity.applyShotFlip(activity);
	}
}
