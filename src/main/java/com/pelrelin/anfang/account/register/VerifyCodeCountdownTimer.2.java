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
        activity.codeButton.setText(activity.getString(R.string.account_get_verification_code));
        activity.codeButton.setTextColor(-1);
        activity.codeButton.setBackgroundResource(R.drawable.button_account_setting_selector);
        activity.codeButton.setClickable(true);
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
        activity.codeButton.setClickable(false);
        activity.codeButton.setTextColor(0xff000000);
        activity.codeButton.setBackgroundResource(R.drawable.account_botton_gray);
        activity.codeButton.setText((new StringBuilder()).append(millisUntilFinished/1000).append(activity.getString(R.string.account_time_counter)).toString());
    }

}
