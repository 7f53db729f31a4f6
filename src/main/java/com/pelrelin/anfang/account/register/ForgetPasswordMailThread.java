/*
 * Worker that requests a password-reset verification code for one mail address and reports through
 * the Handler passed in. The JSON reply's result 0 maps to the success text, 59 maps to the
 * account_register_mail_internal_prompt text, and any other code passes the server message
 * through. The cancelled flag is checked before the request, after it and before sending, so a
 * cancelled request delivers nothing.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class ForgetPasswordMailThread extends Thread
{
    final ForgetPasswordByMail activity;
    private boolean cancelled;
    private Handler handler;
    private String mail;

    public ForgetPasswordMailThread(ForgetPasswordByMail mail, String mailAddress, Handler resultHandler)
    {
        super();
        activity = mail;
        this.mail = null;
        this.mail = mailAddress;
        handler = resultHandler;
        cancelled = false;
    }

    /**
     * Setting the flag and also interrupting means that even if the blocking network call returns
     * later, run drops its result.
     */
    public final void cancel()
    {
        cancelled = true;
        interrupt();
    }

    @Override
    public final void run()
    {
        Message msg = new Message();
        if(!cancelled)
        {
            try
            {
                Context context = activity.context;
                String result = NetworkUtilities.sendResetPwdVerifyCodeByEmail(mail);
                Log.e("ForgetPasswordByMail", String.valueOf(result));
                if(cancelled)
                    return;
                // 12000 = mail sent, 12001 = failure
                if(result == null || result.length() == 0)
                {
                    // The empty-reply case puts a string resource id in arg1 rather than text in
                    // obj, so the receiver must look at both fields. This path sends at once.
                    msg.what = 12001;
                    msg.arg1 = R.string.account_server_error;
                    handler.sendMessage(msg);
                    return;
                }
                JSONObject object = new JSONObject(result);
                int resultCode = object.getInt("result");
                String message = object.getString("message");
                if(resultCode == 0)
                {
                    msg.what = 12000;
                    msg.obj = activity.getString(R.string.account_forget_password_send_mail_verifycode_sucess);
                } else
                if(resultCode == 59)
                {
                    msg.what = 12001;
                    msg.obj = activity.getString(R.string.account_register_mail_internal_prompt);
                } else
                {
                    msg.what = 12001;
                    msg.obj = message;
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
                msg.what = 12001;
                // IO and JSON failures also report a resource id in arg1, not text in obj.
                msg.arg1 = R.string.forget_pw_reset_mail_fail;
            }
            catch(JSONException e1)
            {
                msg.what = 12001;
                msg.arg1 = R.string.forget_pw_reset_mail_fail;
                e1.printStackTrace();
            }
            if(!cancelled)
                handler.sendMessage(msg);
        }
    }
}
