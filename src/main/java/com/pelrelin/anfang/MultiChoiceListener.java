/*
 * Copies each tick of a multi-choice dialog into the selected flag of the CameraSelectItem at the
 * same position in selectableCameras, so that list must be in the dialog's item order.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final SingleCameraSetActivity activity;
	
	MultiChoiceListener(SingleCameraSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		((CameraSelectItem) activity.selectableCameras.get(which)).selected = isChecked;
	}
}
