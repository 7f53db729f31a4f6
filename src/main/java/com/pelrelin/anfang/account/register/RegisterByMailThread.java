/*
 * Registers an account by email off the UI thread and posts one Message to the activity's handler.
 * A successful reply stores uid, username and password through AccountStorage before sending what
 * 0; any failure sends what 1 with a message string. When the activity's registering flag is
 * already true, as the cancel listener sets it, the request is skipped, the flag is reset and what
 * -1 is sent. The progress dialog is dismissed in every case before the message goes out.
 */
package com.pelrelin.anfang.account.register;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.api.NetworkUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterByMailThread extends Thread
{
  final RegisterByMail activity;
  private String username = null;
  private String password = null;
  private String extra = null;

  public RegisterByMailThread(final RegisterByMail activity, String username, String password, String extra)
  {
      this.activity = activity;
      this.username = username;
      this.password = password;
      this.extra = extra;
  }

  public final void run()
  {
    Message localMessage = new Message();

    if (!this.activity.registering)
      try
      {
        final Context localContext = this.activity.context;
        final String str1 = this.username;
        final String str2 = this.password;

        String response = NetworkUtilities.register(str1, str2, null);
        Log.e("RegisterByMail", String.valueOf(response));
        String uid = "";
        // A null or empty body counts as a server error, and no JSON parsing is attempted.
        if(response == null || response.length() == 0)
        {
            localMessage.what=1;
            localMessage.obj=this.activity.getString(R.string.account_server_error);          
        }
        else
        {
        JSONObject json = new JSONObject(response);
        int result = json.getInt("result");
        String message = json.getString("message"); 
        if(result == 0)
        {
            localMessage.what =0;
            // Only a result of 0 reads the nested user object. A reply with result 0 but no user
            // object throws JSONException, which resets what to 1 and reports a server error.
            JSONObject user = json.getJSONObject("user");
            uid = user.getString("uid");
            Map userInfo = new HashMap();
            userInfo.put("uid", uid);
            userInfo.put("username", str1);
            userInfo.put("password", str2);
            AccountStorage.putValues(this.activity.context,
            		this.activity.userInfo, userInfo);
        }
        else
        {
            localMessage.what=1;
            localMessage.obj = message;
        }
        }
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        localMessage.what = 1;
        localMessage.obj = this.activity.getString(R.string.account_server_error);
      }

      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
        localMessage.what = 1;
        localMessage.obj = this.activity.getString(R.string.account_server_error);
      }
    else
    {
    	// Resetting the flag here lets the next submit run normally.
    	this.activity.registering = false;
    	localMessage.what = -1;
    }
      this.activity.progressDialog.dismiss();
      this.activity.handler.sendMessage(localMessage);
    }
  }
