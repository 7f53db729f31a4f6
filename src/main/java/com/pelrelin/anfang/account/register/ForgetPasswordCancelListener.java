/*
 * When the progress dialog is cancelled, dismisses it. If a mail thread exists, sets its cancel
 * flag and interrupts it, so its result is not delivered, then calls clearMailThread.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class ForgetPasswordCancelListener implements DialogInterface.OnCancelListener
{
    final ForgetPasswordByMail activity;

    ForgetPasswordCancelListener(ForgetPasswordByMail mail)
    {
        activity = mail;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.progressDialog.dismiss();
        if(activity.mailThread != null)
        {
            activity.mailThread.cancel();
            ForgetPasswordByMail.clearMailThread(activity, null);
        }
    }

}
