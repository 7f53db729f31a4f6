/*
 * Cancel handler for the verify code screen whose onCancel body is empty, so cancelling only
 * closes the dialog.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class VerifyCodeEmptyCancelListener implements DialogInterface.OnCancelListener
{
    final ForgetPasswordByMailVerifyCode activity;

    VerifyCodeEmptyCancelListener(ForgetPasswordByMailVerifyCode code)
    {
        activity = code;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
    }

}
