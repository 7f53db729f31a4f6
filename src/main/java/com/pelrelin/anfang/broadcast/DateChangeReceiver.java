/*
 * On each broadcast it receives, compares today's date with the year, month and day stored under
 * the lastCheckUpdate keys in the userinfo_pre preferences. If all three match it only logs;
 * otherwise it logs and writes 0 to all three keys.
 */
package com.pelrelin.anfang.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrelin.anfang.log.LogHelper;

import java.util.Calendar;

public class DateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context
                .getSharedPreferences("userinfo_pre", 0);
        int lastYear = preferences.getInt("lastCheckUpdateYear", 0);
        int lastMonth = preferences.getInt("lastCheckUpdateMonth", 0);
        int lastDay = preferences.getInt("lastCheckUpdateDay", 0);
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH counts from 0, so 1
        // is added before comparing with the stored month, e.g. a MONTH of 2 is compared as 3.
        if ((calendar.get(1) == lastYear)
                && (1 + calendar.get(2) == lastMonth)
                && (calendar.get(5) == lastDay)) {
            LogHelper.logDebug(DateChangeReceiver.class, "DATA NOT change");
            return;
        }
        LogHelper.logDebug(DateChangeReceiver.class, "DATA changed");
        SharedPreferences.Editor editor = preferences.edit();
        // Calendar's YEAR is never 0, so while the keys hold 0 every later call takes this branch
        // again.
        editor.putInt("lastCheckUpdateYear", 0);
        editor.putInt("lastCheckUpdateMonth", 0);
        editor.putInt("lastCheckUpdateDay", 0);
        // commit writes synchronously and returns whether it succeeded; the result is ignored
        // here.
        editor.commit();
    }
}
