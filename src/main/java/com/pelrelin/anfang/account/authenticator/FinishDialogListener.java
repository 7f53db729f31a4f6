/*
 * Finishes the login activity when the server-error dialog's button is pressed, whatever button
 * index is reported.
 */
package com.pelrelin.anfang.account.authenticator;

import android.content.DialogInterface;

final class FinishDialogListener implements
		DialogInterface.OnClickListener {

	final AuthenticatorActivity activity;
	

	FinishDialogListener(final AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
