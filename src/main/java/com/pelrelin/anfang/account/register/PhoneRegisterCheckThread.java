/*
 * Checks a phone verification code with the server on a background thread and reports the outcome
 * to the registering activity. The thread first reads the activity's interrupt flag, then calls
 * the network check and maps the JSON reply to a handler message, and finally dismisses the
 * activity's progress dialog and posts that message.
 */
package com.pelrelin.anfang.account.register;

import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneRegisterCheckThread extends Thread
{
    private String code;
    private String phone;
    RegisterFirstByPhone activity;

    @Override
    public final void run()
    {
        // If the activity's threadInterrupted flag is set, what stays 0 and obj stays empty, so
        // the handler gets a blank message.
        Message msg = new Message();
        if(!activity.threadInterrupted)
        {
            try
            {
                String result = NetworkUtilities.checkVerifyCode(activity.context, code, phone);
                if(result == null || result.length() == 0)
                {
                    msg.what = 1;
                    msg.obj = activity.getString(R.string.account_server_error);
                } else
                {
                    Log.e("RegisterByPhone", result);
                    JSONObject object = new JSONObject(result);
                    int resultCode = object.getInt("result");
                    String message = object.getString("message");
                    // A "result" of 0 sends what 10; any other value sends what 1 with the
                    // server's message text.
                    if(resultCode == 0)
                    {
                        // code accepted
                        msg.what = 10;
                    } else
                    {
                        msg.what = 1;
                        msg.obj = message;
                    }
                }
            }
            catch(IOException e1)
            {
                // Network and parse failures both fall back to the same generic server-error text
                // used for an empty reply.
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
        // Runs after both branches, so the dialog also closes on the interrupted path.
        activity.progressDialog.dismiss();
        activity.handler.sendMessage(msg);
    }

    PhoneRegisterCheckThread(RegisterFirstByPhone phoneActivity, String verifyCode, String phoneNumber)
    {
        activity = phoneActivity;
        code = verifyCode;
        phone = phoneNumber;
    }
}
