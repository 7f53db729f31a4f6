/*
 * Worker that asks the server to send a verification code to a phone number and posts the outcome
 * to RegisterFirstByPhone's handler. On JSON result 0 it sends code 0 with the server message and
 * stores the returned verifyCode and phone number on the activity. Other results, empty replies
 * and IO or JSON errors send code 1. If threadInterrupted is set, no request is made and
 * setSubmitting(false) runs instead.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyCodeRequestThread extends Thread
{
    final RegisterFirstByPhone activity;
    private String phone;

    public VerifyCodeRequestThread(RegisterFirstByPhone phone, String phoneNumber)
    {
        super();
        activity = phone;
        this.phone = null;
        this.phone = phoneNumber;
    }

    @Override
    public final void run()
    {
        Message msg = new Message();
        if(!activity.threadInterrupted)
        {
            try
            {
                Context context = activity.context;
                String result = NetworkUtilities.sendVerifyCode(phone);
                Log.e("RegisterByPhone", "getVerifyCode result received");
                if(result == null || result.length() == 0)
                {
                    msg.what = 1;
                    msg.obj = activity.getString(R.string.account_server_error);
                } else
                {
                    JSONObject object = new JSONObject(result);
                    int resultCode = object.getInt("result");
                    String message = object.getString("message");
                    if(resultCode == 0)
                    {
                        msg.what = 0;
                        msg.obj = message;
                        // A success reply without a verifyCode field throws JSONException. The
                        // what already set to 0 is then overwritten, and the reply is reported as
                        // a server error.
                        String verifyCode = object.getString("verifyCode");
                        activity.verifyCode = verifyCode;
                        activity.mobile = phone;
                    } else
                    {
                        msg.what = 1;
                        msg.obj = message;
                    }
                }
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
                msg.what = 1;
                msg.obj = activity.getString(R.string.account_server_error);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
                msg.what = 1;
                msg.obj = activity.getString(R.string.account_server_error);
            }
        } else
        {
            RegisterFirstByPhone.setSubmitting(activity, false);
        }
        // Nothing is sent unless the activity's active flag is set. On the interrupted path the
        // message is a fresh one with the default what 0.
        if(activity.active)
            activity.handler.sendMessage(msg);
    }
}
