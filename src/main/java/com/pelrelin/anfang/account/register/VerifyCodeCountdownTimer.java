/*
 * Locks the get-verification-code button on RegisterFirstByPhone during a countdown. Each tick
 * greys the button out, makes it unclickable and shows the seconds left. onFinish restores the
 * label, white text, normal background and clickability.
 */
package com.pelrelin.anfang.account.register;

import android.os.CountDownTimer;

import com.pelrelin.anfang.R;

final class VerifyCodeCountdownTimer extends CountDownTimer
{
    final RegisterFirstByPhone activity;

    public VerifyCodeCountdownTimer(RegisterFirstByPhone phone, long millisInFuture, long countDownInterval)
    {
        // always counts down 60 s in 1 s steps; the given durations are not used
        super(60000, 1000);
        activity = phone;
    }

    @Override
    public final void onFinish()
    {
        activity.getVerifyCodeButton.setText(activity.getString(R.string.account_get_verification_code));
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        activity.getVerifyCodeButton.setTextColor(-1);
        activity.getVerifyCodeButton.setBackgroundResource(R.drawable.button_account_setting_selector);
        activity.getVerifyCodeButton.setClickable(true);
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
        activity.getVerifyCodeButton.setClickable(false);
        activity.getVerifyCodeButton.setTextColor(0xff000000);
        activity.getVerifyCodeButton.setBackgroundResource(R.drawable.account_botton_gray);
        // Integer division truncates, so 59999 ms left shows 59 followed by the
        // account_time_counter text.
        activity.getVerifyCodeButton.setText((new StringBuilder()).append(millisUntilFinished/1000).append(activity.getString(R.string.account_time_counter)).toString());
    }

}
