/*
 * Receives broadcasts, and when the action matches the account-remove string it logs the event and
 * calls MyApplication.getInstance().finishAllRunning(); it ignores other actions.
 */
package com.pelrelin.anfang.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.anfang.MyApplication;
import com.pelrelin.anfang.log.LogHelper;

public class AccountRemoveBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // endsWith accepts any action whose text ends with this string, not only an exact match.
        if (intent.getAction().endsWith(
                "com.pelrelin.anfang.account.remove")) {
            LogHelper.logDebug(AccountRemoveBroadcast.class,
                    "ACTION_POPO_ACCOUNT_REMOVE");
            MyApplication.getInstance().finishAllRunning();
        }
    }
}
