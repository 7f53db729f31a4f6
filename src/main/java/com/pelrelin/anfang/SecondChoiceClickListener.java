/*
 * Handles the recording-quality dialog: saves the chosen index to recordQuality, closes the
 * dialog, then calls applyRecordQuality once the field is set.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class SecondChoiceClickListener implements DialogInterface.OnClickListener {
	final SingleCameraSetActivity activity;
	
	SecondChoiceClickListener(SingleCameraSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.recordQuality = which;
		dialog.dismiss();
		SingleCameraSetActivity.applyRecordQuality(activity);
	}
}
