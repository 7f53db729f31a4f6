/*
 * Dialog button handler that dismisses the dialog for any button index and leaves the
 * ForgetPasswordByPhone screen running.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final ForgetPasswordByPhone activity;
	DismissDialogListener(ForgetPasswordByPhone forgetPasswordByPhone) {
		this.activity = forgetPasswordByPhone;
	}
	@Override
	public final void onClick(DialogInterface dialogInterface, int index) {
		dialogInterface.dismiss();
	}
}
