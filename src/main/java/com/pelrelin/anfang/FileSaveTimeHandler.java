/*
 * Shows the outcome of SetFileSaveTimeThread on the UI thread. message.obj carries an index into
 * FileSaveTimeSetActivity.saveTimeOptions. On message 0 it stores that index under
 * "file_save_time" in a preferences file named after the user's uid and toasts success with the
 * chosen number of days. On message 1 it toasts failure.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.log.LogHelper;

final class FileSaveTimeHandler extends Handler
{
    final FileSaveTimeSetActivity activity;

    FileSaveTimeHandler(final FileSaveTimeSetActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message)
    {
        // obj is unboxed before the switch, so every message must carry an Integer; a null obj
        // throws a NullPointerException.
        final int intValue = (int)message.obj;
        switch (message.what)
        {
            case 0:
                LogHelper.logDebug(FileSaveTimeSetActivity.class, "fileSaveTime:" + intValue);
                final Context context = this.activity.context;
                // The option index is stored, not the day count. Mode 0 is Context.MODE_PRIVATE.
                final SharedPreferences.Editor edit = context.getSharedPreferences(PreferenceUtils.getUserInfo(context, "uid"), 0).edit();
                edit.putInt("file_save_time", intValue);
                // commit writes synchronously, on the UI thread.
                edit.commit();
                // The day count shown is the saveTimeOptions entry at the received index, which is
                // formatted into the success string.
                Toast.makeText(this.activity.context, String.format(this.activity.getString(R.string.setting_file_save_time_success), Integer.valueOf(FileSaveTimeSetActivity.saveTimeOptions[intValue])), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this.activity.context, String.format(this.activity.getString(R.string.setting_file_save_time_fail), Integer.valueOf(FileSaveTimeSetActivity.saveTimeOptions[intValue])), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
