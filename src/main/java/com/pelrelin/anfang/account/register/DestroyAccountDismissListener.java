/*
 * Dialog button handler that only dismisses its dialog. It keeps the DestroyAccount reference but
 * never reads it.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class DestroyAccountDismissListener implements DialogInterface.OnClickListener
{
    final DestroyAccount activity;

    DestroyAccountDismissListener(DestroyAccount account)
    {
        activity = account;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
