package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Click handler that hides the soft keyboard, using the mobile field's window token, and then asks
 * ForgetPasswordByPhone to reset the password.
 */
final class PhoneNextClickListener implements View.OnClickListener {
	final ForgetPasswordByPhone activity;

	PhoneNextClickListener(ForgetPasswordByPhone forgetPasswordByPhone) {
		activity = forgetPasswordByPhone;
	}

	@Override
	public final void onClick(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide call is made only while some view is active in the input method.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					activity.mobileEdit.getWindowToken(), 0);
		}
		activity.resetPassword();
	}
}
