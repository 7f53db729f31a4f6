/*
 * Calls NetworkUtilities.activateBox with the username, password and token on a background thread
 * and posts the outcome to the reply handler. On success the handler gets what 0 with the server
 * message; on failure it gets what 1 with an error text. If the activity's activating flag is
 * already set, the thread only clears it and posts a blank message. An empty password is first
 * replaced by the stored auth token.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginThread extends Thread {

  final ActivationSecondByBarCode activity;
  private String userName = null;
  private String password = null;
  private String token = null;
  private Handler replyHandler = null;

  public LoginThread(ActivationSecondByBarCode activitySecondByNet, String userName, String password, String token, Handler replyHandler) {
    activity = activitySecondByNet;
    this.userName = userName;
    this.password = password;
    this.token = token;
    this.replyHandler = replyHandler;
  }

  @Override
  public final void run() {
    Message msg = new Message();
    // The skip branch posts a fresh Message, so the reply carries what 0 and a null obj.
    if(activity.activating){
      activity.activating = false;
    } else {
      try{
        // The token from AccountHelper is fetched with a null callback and then used as the
        // password.
        if(TextUtils.isEmpty(password)){
          AccountHelper api5 = AccountHelper.getInstance(activity.context);
          AuthCallback callBack = null;
          password= api5.getAuthToken(callBack);
        }
        Context context = activity.context;
        String result = NetworkUtilities.activateBox(userName, password, token);
        // A null or empty reply is reported as a server error and not parsed.
        if(result == null ||result.length() == 0){
          msg.what = 1;
          msg.obj = activity.getString(R.string.account_server_error);
        } else {
        Log.e("ActivationSecondByBarCode", result);
        JSONObject jsonObject = new JSONObject(result);
        // getInt and getString throw JSONException when a key is missing, which lands in the
        // server-error branch; for example {"result":0} with no "message" becomes what 1.
        int resultNumber = jsonObject.getInt("result");
        String message = jsonObject.getString("message");
        
        
        if(resultNumber == 0){
          msg.what = 0;
          msg.obj = message;
        }else{
          msg.what = 1;
          msg.obj = message;
        }
        }

      }catch(IOException e2){
        // A network failure is reported as a failure, never as an activation.
        msg.what = 1;
        msg.obj = activity.getString(R.string.network_not_available);
        e2.printStackTrace();
      } catch (JSONException e) {
        msg.what = 1;
        msg.obj = activity.getString(R.string.account_server_error);
        e.printStackTrace();
      }
    }
    replyHandler.sendMessage(msg);
  }

}
