/*
 * Handles the user cancelling the destroy-account progress dialog. It dismisses the shared
 * progress dialog, then marks the running destroy thread on the owning DestroyAccount as
 * cancelled.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class DestroyAccountCancelListener implements DialogInterface.OnCancelListener
{
    final DestroyAccount activity;

    DestroyAccountCancelListener(DestroyAccount account)
    {
        activity = account;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if(activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
            DestroyAccount.clearProgressDialog(activity, null);
        }
        if(activity.destroyThread != null)
        {
            // Set before cancelDestroy so a DestroyAccountThread that has not yet checked it skips
            // the request and reports code -1.
            activity.cancelled = true;
            DestroyAccount.cancelDestroy(activity, null);
        }
    }

}
