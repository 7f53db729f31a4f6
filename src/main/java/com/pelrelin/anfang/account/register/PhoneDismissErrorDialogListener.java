/*
 * Error dialog button for RegisterFirstByPhone that only dismisses the dialog. The stored activity
 * reference is never used.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class PhoneDismissErrorDialogListener implements DialogInterface.OnClickListener
{
    final RegisterFirstByPhone activity;

    PhoneDismissErrorDialogListener(RegisterFirstByPhone phone)
    {
        activity = phone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
