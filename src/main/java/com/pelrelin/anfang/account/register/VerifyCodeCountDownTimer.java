/*
 * Locks ForgetPasswordByPhone's get-code button for the countdown and shows the remaining seconds
 * on it. When time runs out it restores the button's text, colour, background and clickability.
 */
package com.pelrelin.anfang.account.register;

import android.os.CountDownTimer;

import com.pelrelin.anfang.R;

final class VerifyCodeCountDownTimer extends CountDownTimer
{
  final ForgetPasswordByPhone activity;

  public VerifyCodeCountDownTimer(ForgetPasswordByPhone paramForgetPasswordByPhone, long paramLong1, long paramLong2)
  {
    // The passed durations are ignored: always 60 seconds, ticking every second
    super(60000L, 1000L);
    this.activity = paramForgetPasswordByPhone;
  }

  public final void onFinish()
  {
    this.activity.getVerifyCodeButton.setText(this.activity.getString(R.string.account_get_verification_code));
    // -1 is opaque white as an ARGB colour int.
    this.activity.getVerifyCodeButton.setTextColor(-1);
    this.activity.getVerifyCodeButton.setBackgroundResource(R.drawable.button_account_setting_selector);
    this.activity.getVerifyCodeButton.setClickable(true);
  }

  public final void onTick(long paramLong)
  {
    // The button is disabled again on every tick, so it stays locked even if something re-enables
    // it mid-countdown.
    this.activity.getVerifyCodeButton.setClickable(false);
    this.activity.getVerifyCodeButton.setTextColor(-16777216);
    this.activity.getVerifyCodeButton.setBackgroundResource(R.drawable.button_register);
    // Remaining milliseconds are floored to whole seconds: 45300 becomes 45, followed by the
    // account_time_counter text.
    StringBuilder localStringBuilder = new StringBuilder(String.valueOf(paramLong / 1000L));
    String str = this.activity.getString(R.string.account_time_counter);
    this.activity.getVerifyCodeButton.setText(localStringBuilder.append(str).toString());
  }
}
