package com.pelrelin.anfang.account.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the setting screen when its broadcast arrives. settingActivity must be set before the
 * receiver is registered.
 */
public class AccountSetting$MyReceiver extends BroadcastReceiver {
    AccountSetting settingActivity;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        settingActivity.finish();
    }

}
