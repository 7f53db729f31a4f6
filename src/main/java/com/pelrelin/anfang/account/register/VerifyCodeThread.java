/*
 * Requests a password-reset verification code for a mobile number off the UI thread and posts one
 * Message to the handler. 11220 means the server returned result 0, with its message and the code
 * in the data bundle. 11221 means failure, with server text in obj or a string resource id in
 * arg1. cancel sets a flag checked before the request, after it and before sending, so a cancelled
 * run usually posts nothing.
 */
package com.pelrelin.anfang.account.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyCodeThread extends Thread
{
  private String mobile =  null;
  private Handler handler;
  private boolean cancelled;
  
  public VerifyCodeThread(String paramString, Handler paramHandler)
  {
    this.mobile= paramString;
    this.handler = paramHandler;
    this.cancelled = false;
  }
  
 public final void cancel()
  {
    this.cancelled = true;
    interrupt();
  }
  public final void run()
  {
    Message localMessage = new Message();
    if (!this.cancelled)
      try
      {
        String str = NetworkUtilities.sendResetPasswordVerifyCode(this.mobile);
        // The response carries the verify code, so it is not written to the log
        Log.e("ForgetPasswordByPhone", "MVerifyCodeThread result received");
        // If the run is cancelled during the request, the message is left unfilled and the final
        // check drops it.
        if (!this.cancelled)
        {
            if (str == null || str.length()==0)
            {
                localMessage.what = 11221;
                localMessage.arg1= R.string.account_server_error;
                
            }
            else
            {
            JSONObject json = new JSONObject(str);
            int result = json.getInt("result");
            String message =  json.getString("message");
            if(result == 0)
            {
                localMessage.what= 11220;
                Bundle localBundle = new Bundle();
                // On success the server's message is kept under error_message and the code under
                // verify_code for the receiver to read.
                localBundle.putString("error_message", message);
                localBundle.putString("verify_code", json.getString("verifyCode"));
                localMessage.setData(localBundle);
            }
            else
            {
                // Example: a reply with result 2 and message m gives what 11221 and obj m.
                localMessage.what= 11221;
                localMessage.obj = message;
            }
            }
          
        }
      }
      catch (IOException localIOException)
      {
         localIOException.printStackTrace();
         localMessage.what = 11221;
         localMessage.arg1 = R.string.forget_pw_get_verify_code_fail;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
        localMessage.what = 11221;
        localMessage.arg1 = R.string.forget_pw_get_verify_code_fail;
      }
    if (!this.cancelled)
      this.handler.sendMessage(localMessage);
  }
}
