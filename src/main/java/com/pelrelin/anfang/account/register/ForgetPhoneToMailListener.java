/*
 * Click handler that opens ForgetPasswordByMail from ForgetPasswordByPhone and waits for its
 * result.
 */
package com.pelrelin.anfang.account.register;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.R;

final class ForgetPhoneToMailListener implements View.OnClickListener {
	final ForgetPasswordByPhone activity;

	ForgetPhoneToMailListener(ForgetPasswordByPhone forgetPasswordByPhone) {
		activity = forgetPasswordByPhone;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, ForgetPasswordByMail.class);
		// The layout id doubles as the request code, so the returned result arrives with that same
		// value.
		activity.startActivityForResult(intent, R.layout.account_forget_password_by_phone);
	}
}
