/*
 * Click handler that calls ForgetPasswordByMailVerifyCode.resendCode to request the verification
 * code again from this screen.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class VerifyCodeResendClickListener implements View.OnClickListener
{
    final ForgetPasswordByMailVerifyCode activity;

    VerifyCodeResendClickListener(ForgetPasswordByMailVerifyCode code)
    {
        activity = code;
    }

    @Override
    public final void onClick(View v)
    {
        ForgetPasswordByMailVerifyCode.resendCode(activity);
    }

}
