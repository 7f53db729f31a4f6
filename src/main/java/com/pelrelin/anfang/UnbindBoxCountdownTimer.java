/*
 * Drives the resend cooldown on UnBindBox's verification-code button: a fixed 60-second countdown,
 * ticking once a second, keeps the button disabled and labelled with the seconds left, then
 * restores it.
 */
package com.pelrelin.anfang;

import android.os.CountDownTimer;

final class UnbindBoxCountdownTimer extends CountDownTimer
{
    final UnBindBox box;

    public UnbindBoxCountdownTimer(UnBindBox paramUnBindBox, long paramLong1, long paramLong2)
    {
        super(60000L, 1000L);
        this.box = paramUnBindBox;
    }

    public final void onFinish()
    {
        this.box.verifyCodeButton.setText(this.box.getString(R.string.account_get_verification_code));
        this.box.verifyCodeButton.setBackgroundResource(R.drawable.set_cancel);
        // -1 is opaque white as an ARGB int, and the button becomes clickable again so another
        // code can be requested.
        this.box.verifyCodeButton.setTextColor(-1);
        this.box.verifyCodeButton.setClickable(true);
    }

    public final void onTick(long paramLong)
    {
        this.box.verifyCodeButton.setClickable(false);
        this.box.verifyCodeButton.setTextColor(-16777216);
        this.box.verifyCodeButton.setBackgroundResource(R.drawable.set_cancel);
        // Remaining milliseconds divided by 1000 give whole seconds, e.g. 42500 shows "42"
        // followed by the counter text; -16777216 above is opaque black.
        this.box.verifyCodeButton.setText(paramLong / 1000L + this.box.getString(R.string.account_time_counter));
    }
}
