/*
 * Opens RegisterFirstByPhone over the login screen when the register link is tapped, then passes
 * the activity and the "understand_pelrelin" event name to a.a.
 */
package com.pelrelin.anfang.account.authenticator;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.register.RegisterFirstByPhone;
import com.umeng.a.a;

final class RegisterClickListener implements View.OnClickListener {

	final AuthenticatorActivity activity;
	
	RegisterClickListener(final AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(activity, RegisterFirstByPhone.class);
		activity.startActivity(intent);
		a.a(
				activity,
				"understand_pelrelin");	
	}
}
