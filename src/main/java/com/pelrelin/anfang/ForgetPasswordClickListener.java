/*
 * Opens ForgetPasswordByPhone with an explicit intent, using the activity itself as the launching
 * context, so no new-task flag is needed.
 */
package com.pelrelin.anfang;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.register.ForgetPasswordByPhone;

final class ForgetPasswordClickListener implements View.OnClickListener {
	final AuthenticatorActivity activity;

	ForgetPasswordClickListener(AuthenticatorActivity authenticatorActivity) {
		activity = authenticatorActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, ForgetPasswordByPhone.class);
		activity.startActivity(intent);
	}
}
