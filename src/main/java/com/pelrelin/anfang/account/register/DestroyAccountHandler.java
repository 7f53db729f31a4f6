/*
 * Turns result messages from DestroyAccountThread into UI on the handler's thread. Code 0 shows
 * the success dialog, code 1 shows msg.obj as an error, and code 5 opens the login screen in a new
 * task and finishes every activity.
 */
package com.pelrelin.anfang.account.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.MyApplication;
import com.umeng.a.a_2;

final class DestroyAccountHandler extends Handler
{
    final DestroyAccount activity;

    DestroyAccountHandler(DestroyAccount account)
    {
        super();
        activity = account;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Other codes, including the -1 sent after a cancel, match no case and are ignored.
        switch(msg.what)
        {
        case 0: // '\0'
            DestroyAccount.showSuccessDialog(activity, ((String) (activity.getString(R.string.account_setting_category_account_success_dialog))));
            a_2.a(activity.context, "destroy_success");
            break;

        case 1: // '\001'
            activity.showError((String)msg.obj);
            break;
        
        case 5:
            Intent intent = new Intent();
            intent.setClassName("com.pelrelin.anfang", "com.pelrelin.anfang.LoginActivity");
            intent.putExtra("isCheckAppUpdate", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.context.startActivity(intent);
            activity.finish();
            MyApplication.getInstance().finishAll();
            break;
        }
    }
}
