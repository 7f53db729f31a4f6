/*
 * Opens the ForgetPasswordByPhone screen on top of the login activity when the forgotten-password
 * link is tapped; the login screen stays on the back stack.
 */
package com.pelrelin.anfang.account.authenticator;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.register.ForgetPasswordByPhone;

final class ForgetPasswordClickListener implements View.OnClickListener {

	final AuthenticatorActivity activity;

    ForgetPasswordClickListener(final AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(activity, ForgetPasswordByPhone.class);
		activity.startActivity(intent);
	}
}
