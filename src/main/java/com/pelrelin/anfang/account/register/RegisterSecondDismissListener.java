/*
 * Dialog button for the second registration step that only dismisses the dialog. The held activity
 * is not used.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class RegisterSecondDismissListener implements DialogInterface.OnClickListener
{
    final RegisterSecondByPhone activity;

    RegisterSecondDismissListener(RegisterSecondByPhone phone)
    {
        activity = phone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
