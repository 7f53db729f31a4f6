/*
 * Click handler that hides the soft keyboard and then asks BindByPhone.requestVerifyCode to
 * request a verification code.
 */
package com.pelrelin.anfang.account.bind;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardClickListener implements View.OnClickListener {
	final BindByPhone activity;

	HideKeyboardClickListener(final BindByPhone activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// Hiding is attempted only while the input method is active.
			imm.hideSoftInputFromWindow(activity.codeInput.getWindowToken(), 0);
		}
		BindByPhone.requestVerifyCode(activity);
	}
}
