/*
 * Decides what happens when the activation dialog of ActivationSecondByBarCode is cancelled, using
 * the activity's startReason and startMainPage fields.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.content.DialogInterface;

final class BarCodeDialogCancelListener implements DialogInterface.OnCancelListener {
	final ActivationSecondByBarCode activationActivity;

	BarCodeDialogCancelListener(ActivationSecondByBarCode activationActivity) {
		this.activationActivity = activationActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// With start reason 4, cancelling reports RESULT_OK and finishes. Otherwise the activity
		// finishes only when startMainPage is false.
		if (activationActivity.startReason == 4) {
			activationActivity.setResult(Activity.RESULT_OK);
			activationActivity.finish();
		} else {
			// When startMainPage is true, cancelling leaves the activity open.
			if (!activationActivity.startMainPage) {
				activationActivity.finish();
			}
		}
	}
}
