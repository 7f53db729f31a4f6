/*
 * Dialog button handler for ForgetPasswordByPhone: every press dismisses the dialog, and when the
 * constructor's finish flag is true it also closes that activity.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener {
	final ForgetPasswordByPhone activity;
	private final boolean finishOnSuccess;
	
	DismissAndFinishListener(ForgetPasswordByPhone forgetPasswordByPhone, boolean finish) {
		this.activity = forgetPasswordByPhone;
		this.finishOnSuccess = finish;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int index) {
		dialogInterface.dismiss();
		if (finishOnSuccess) {
			activity.finish();
		}
	}
}
