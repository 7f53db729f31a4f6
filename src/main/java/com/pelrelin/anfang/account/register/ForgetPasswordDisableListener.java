/*
 * Dialog button that sets the activity result to 10 and disables the mail input field. Unlike the
 * enable listener, it does not call dismiss itself.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class ForgetPasswordDisableListener implements DialogInterface.OnClickListener
{
    final ForgetPasswordByMail activity;

    ForgetPasswordDisableListener(ForgetPasswordByMail mail)
    {
        activity = mail;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.setResult(10);
        activity.mailEdit.setEnabled(false);
    }

}
