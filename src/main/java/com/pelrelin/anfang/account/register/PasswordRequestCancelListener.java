/*
 * Cancel handler for the reset progress dialog: it dismisses the dialog and stops any running
 * ResetPasswordThread.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class PasswordRequestCancelListener implements DialogInterface.OnCancelListener {
	final ForgetPasswordByPhone activity;
	PasswordRequestCancelListener(ForgetPasswordByPhone forgetPasswordByPhone) {
		this.activity = forgetPasswordByPhone;
	}
	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		dialogInterface.dismiss();
		// cancel() keeps the thread from posting its result, and nulling the field lets a repeated
		// cancel skip it.
		if (activity.resetPasswordThread != null) {
			activity.resetPasswordThread.cancel();
			activity.resetPasswordThread = null;
		}
	}
}
