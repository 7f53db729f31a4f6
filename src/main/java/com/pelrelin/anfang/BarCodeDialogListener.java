/*
 * Handles a button of the barcode activation dialog. When the activity was started for reason 4,
 * it returns -1 (Activity.RESULT_OK) and closes; otherwise it closes only if startMainPage is
 * false.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class BarCodeDialogListener implements DialogInterface.OnClickListener {
	final ActivationSecondByBarCode activity;
	  
	BarCodeDialogListener(ActivationSecondByBarCode activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		if (activity.startReason == 4) {
			activity.setResult(-1);
			activity.finish();
		} else if (!activity.startMainPage) {
			activity.finish();
		}
	}
}
