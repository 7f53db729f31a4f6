/*
 * Worker that registers a phone account with the verify code and password, then posts the outcome
 * to the activity's handler. On JSON result 0 it reads user.uid, stores it on the activity and
 * writes uid, username and password into AccountStorage under userInfo, then sends code 0 with the
 * server message. Other results, empty replies and IO or JSON errors send code 1. If registering
 * is already set, it is cleared and code -1 is sent without a request.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.custom.AccountStorage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterAccountThread extends Thread
{
    final RegisterSecondByPhone activity;
    private String code;
    private String password;
    private String phone;

    public RegisterAccountThread(RegisterSecondByPhone phone, String phoneNumber, String verifyCode, String pwd)
    {
        super();
        activity = phone;
        this.phone = null;
        code = null;
        password = null;
        this.phone = phoneNumber;
        code = verifyCode;
        password = pwd;
    }

    @Override
    public final void run()
    {
        Message msg = new Message();
        // Here registering works as a cancel flag: RegisterSecondCancelListener sets it to true,
        // so false means the request goes ahead.
        if(!activity.registering)
        {
            try
            {
                Context context = activity.context;
                String result = NetworkUtilities.register(phone, code, password);
                Log.e("RegisterSecondByPhone", String.valueOf(result));
                if(result == null || result.length() == 0)
                {
                    msg.what = 1;
                    msg.obj = activity.getString(R.string.account_server_error);
                } else
                {
                JSONObject object = new JSONObject(result);
                int resultCode = object.getInt("result");
                String responseMessage = object.getString("message");
                if(resultCode == 0)
                {
                    msg.what = 0;
                    msg.obj = responseMessage;
                    // A missing user object or uid throws JSONException, which turns this success
                    // reply into code 1.
                    JSONObject userObj = object.getJSONObject("user");
                    String uid = userObj.getString("uid");
                    activity.uid = uid;
                    Map userData = new HashMap();
                    userData.put("uid", uid);
                    userData.put("username", phone);
                    // The stored password comes from activity.password, not the pwd handed to this
                    // thread.
                    userData.put("password", activity.password);
                    AccountStorage.putValues(activity.context, activity.userInfo, userData);
                } else
                {
                    msg.what = 1;
                    msg.obj = responseMessage;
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
            activity.registering = false;
            msg.what = -1;
        }
        // Dismissed on every path, including the cancelled one, before the message is sent.
        activity.progressDialog.dismiss();
        activity.handler.sendMessage(msg);
    }
}
