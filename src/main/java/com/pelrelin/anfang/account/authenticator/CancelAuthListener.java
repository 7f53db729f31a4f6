/*
 * Called when the login progress dialog is cancelled. It cancels the activity's running LoginTask
 * with interruption allowed, and does nothing if no task is running.
 */
package com.pelrelin.anfang.account.authenticator;

import android.content.DialogInterface;
import android.util.Log;

final class CancelAuthListener implements
		android.content.DialogInterface.OnCancelListener {

	final AuthenticatorActivity activity;

	CancelAuthListener(final AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		Log.i("AuthenticatorActivity", "user cancelling authentication");
		if (activity.loginTask != null) {
			activity.loginTask.cancel(true);
		}
	}

}
