/*
 * Dialog button that finishes ForgetPasswordByMailVerifyCode, so confirming the dialog leaves the
 * verify code screen.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class VerifyCodeFinishListener implements DialogInterface.OnClickListener
{
    final ForgetPasswordByMailVerifyCode activity;

    VerifyCodeFinishListener(ForgetPasswordByMailVerifyCode code)
    {
        activity = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }

}
