/*
 * Dialog button that dismisses the dialog and re-enables the mail input field so the address can
 * be edited again.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class ForgetPasswordEnableListener implements DialogInterface.OnClickListener
{
    final ForgetPasswordByMail activity;

    ForgetPasswordEnableListener(ForgetPasswordByMail mail)
    {
        activity = mail;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        activity.mailEdit.setEnabled(true);
    }

}
