/*
 * Dialog button for the verify code screen that only dismisses the dialog. The stored activity
 * reference is not used.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class VerifyCodeDismissListener implements DialogInterface.OnClickListener
{
    final ForgetPasswordByMailVerifyCode activity;

    VerifyCodeDismissListener(ForgetPasswordByMailVerifyCode code)
    {
        activity = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
