/*
 * When the user confirms, closes the dialog and takes the first entry of the activity's accounts
 * array. If that entry is not null, it resets AccountStorage and asks the AccountManager to remove
 * that account with a RemoveAccountCallback.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

import com.pelrelin.anfang.account.custom.AccountStorage;

final class DestroyAccountConfirmListener implements DialogInterface.OnClickListener
{
    final DestroyAccount activity;

    DestroyAccountConfirmListener(DestroyAccount account)
    {
        activity = account;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        activity.account = activity.accounts[0];
        if(activity.account != null)
        {
            AccountStorage.reset(activity.context);
            activity.accountManager.removeAccount(activity.account, new RemoveAccountCallback(this), null);
        }
    }

}
