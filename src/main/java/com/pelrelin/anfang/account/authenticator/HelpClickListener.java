/*
 * Opens HelpDetailActivity over the login screen when the help link is tapped, leaving the login
 * activity running underneath.
 */
package com.pelrelin.anfang.account.authenticator;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.register.HelpDetailActivity;

final class HelpClickListener implements View.OnClickListener {

	final AuthenticatorActivity activity;

	HelpClickListener(final AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(activity, HelpDetailActivity.class);
		activity.startActivity(intent);
	}

}
