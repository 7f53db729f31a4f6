/*
 * Click handler that closes the verify code screen by finishing ForgetPasswordByMailVerifyCode,
 * with no other cleanup.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class VerifyCodeCloseClickListener implements View.OnClickListener
{
    final ForgetPasswordByMailVerifyCode activity;

    VerifyCodeCloseClickListener(ForgetPasswordByMailVerifyCode code)
    {
        activity = code;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
