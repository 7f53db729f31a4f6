/*
 * When the progress dialog is cancelled, dismisses it. If a register thread exists, sets
 * registering so a RegisterAccountThread that has not yet checked it skips its request, then calls
 * cancelRequest.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class RegisterSecondCancelListener implements DialogInterface.OnCancelListener
{
    final RegisterSecondByPhone activity;

    RegisterSecondCancelListener(RegisterSecondByPhone phone)
    {
        activity = phone;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.progressDialog.dismiss();
        if(activity.registerThread != null)
        {
            activity.registering = true;
            RegisterSecondByPhone.cancelRequest(activity, null);
        }
    }

}
