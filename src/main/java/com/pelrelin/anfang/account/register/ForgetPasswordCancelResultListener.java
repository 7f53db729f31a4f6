/*
 * When the result dialog is cancelled, sets the activity result to 10 and re-enables the mail
 * field so the address can be edited and sent again.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class ForgetPasswordCancelResultListener implements DialogInterface.OnCancelListener
{
    final ForgetPasswordByMail activity;

    ForgetPasswordCancelResultListener(ForgetPasswordByMail mail)
    {
        activity = mail;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.setResult(10);
        activity.mailEdit.setEnabled(true);
    }

}
