/*
 * Drives the countdown on BindByPhone's get-code button. Each tick disables the button and shows
 * the remaining seconds; when the count ends, the button's label and clickability come back.
 */
package com.pelrelin.anfang.account.bind;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.pelrelin.anfang.R;

final class CodeCountDownTimer extends CountDownTimer {
	final BindByPhone activity;
	
	public CodeCountDownTimer(BindByPhone activity, long millisInFuture, long countDownInterval) {
		// The countdown is fixed at 60 seconds with one-second ticks.
		super(60 * 1000, 1000);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.getCodeButton.setText(activity.getString(R.string.account_get_verification_code));
		activity.getCodeButton.setBackgroundResource(R.drawable.account_botton_gray);
		activity.getCodeButton.setTextColor(Color.WHITE);
		activity.getCodeButton.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.getCodeButton.setClickable(false);
		activity.getCodeButton.setBackgroundResource(R.drawable.account_botton_gray);
		activity.getCodeButton.setTextColor(Color.BLACK);
		// Integer division floors the value, so 42999 ms remaining shows as 42 followed by the
		// counter string.
		activity.getCodeButton.setText(millisUntilFinished / 1000
				+ activity.getString(R.string.account_time_counter));
	}
}
