/*
 * When the progress dialog is cancelled, dismisses it. If a mail thread exists, calls its cancel
 * and then ForgetPasswordByMailVerifyCode.clearThread, mirroring ForgetPasswordCancelListener for
 * the verify code screen.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class VerifyCodeCancelListener implements DialogInterface.OnCancelListener
{
    final ForgetPasswordByMailVerifyCode activity;

    VerifyCodeCancelListener(ForgetPasswordByMailVerifyCode code)
    {
        activity = code;
    }

    @Override
    public final void onCancel(DialogInterface di)
    {
        activity.progressDialog.dismiss();
        if(activity.mailThread != null)
        {
            activity.mailThread.cancel();
            ForgetPasswordByMailVerifyCode.clearThread(activity, null);
        }
    }

}
