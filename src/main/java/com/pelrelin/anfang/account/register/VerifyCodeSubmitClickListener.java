/*
 * Routes taps on the submit button to ForgetPasswordByMailVerifyCode.submit, which does the checks
 * and starts the request.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class VerifyCodeSubmitClickListener implements View.OnClickListener
{
    final ForgetPasswordByMailVerifyCode activity;

    VerifyCodeSubmitClickListener(ForgetPasswordByMailVerifyCode code)
    {
        activity = code;
    }

    @Override
    public final void onClick(View v)
    {
        ForgetPasswordByMailVerifyCode.submit(activity);
    }
}
