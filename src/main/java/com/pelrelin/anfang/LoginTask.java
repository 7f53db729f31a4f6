/*
 * Performs the account login off the main thread and reports the outcome in two ways. Failures are
 * posted to the handler as LoginHandler message codes (14, 17, 18 or 19). The return value from
 * login() goes to LoginActivity.onAuthenticationResult, where null means failure and the password
 * means success. On success the server's user fields are written to preferences and to
 * AccountStorage before the result is delivered. Cancelling the task calls onAuthenticationCancel
 * instead.
 */
package com.pelrelin.anfang;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LoginTask extends AsyncTask{
    final LoginActivity activity;

    private String username;
    private String password;

    private Handler handler;
    private Context context;

    /**
     * The constructor also sets the activity's AccountManager, so that field is filled as soon as
     * a task is created.
     */
    public LoginTask(LoginActivity activity,Context context, String username, String password, Handler handler) {
        this.activity = activity;
        this.context = context;
        this.username = username;
        this.password = password;
        this.handler = handler;
        activity.accountManager = AccountManager.get(this.context);
    }
    
    /**
     * The server reply must be JSON with an integer "result". On 0, the "user" object must contain
     * uid, mobile, email and emailVerifyed, or the JSONException makes the login fail through the
     * catch.
     */
    private String login() {
        String authData = null;
        try {
            String strResult = NetworkUtilities.login(username, password);
            LogHelper.logDebug(LoginActivity.class, "login result:" + strResult);
            // A null or empty reply is reported as message 14 with the generic failure text.
            if (null != strResult && strResult.length() > 0) {
                JSONObject jsonObj = new JSONObject(strResult);
                int errCode = jsonObj.getInt("result");
                if (errCode == 0) {
                    // The uid is written to the activity before anything is stored, so
                    // LoginHandler can read activity.uid later, for example for the activation
                    // screen.
                    activity.uid = jsonObj.getJSONObject("user").getString("uid");
                    LogHelper.logDebug(LoginActivity.class,activity.uid);
                    Map<String, String> userInfoMap = new HashMap<String, String>();
                    userInfoMap.put("uid", activity.uid);
                    userInfoMap.put("username", username);
                    userInfoMap.put("password", password);
                    userInfoMap.put("mobile", jsonObj.getJSONObject("user").getString("mobile"));
                    userInfoMap.put("mail", jsonObj.getJSONObject("user").getString("email"));
                    userInfoMap.put("emailVerifyed", jsonObj.getJSONObject("user").getString("emailVerifyed"));
                    // Stored account data is reset before the new user info is saved, under the
                    // uid too, where the bind and unbind screens read it.
                    AccountStorage.reset(context);
                    PreferenceUtils.saveUserInfo(context, userInfoMap);
                    AccountStorage.putValues(context, activity.uid, userInfoMap);
                    // A non-null return value is what signals success to onAuthenticationResult.
                    authData = password;
                    
                } else {
                	// map the server's result code to a handler message
                	if (handler != null) {
                		// Result codes other than 9, 27 and 3 report the generic login failure.
                		if (errCode == 9) {
                            handler.sendEmptyMessage(17);
                		} else if (errCode == 27) {
                			 handler.sendEmptyMessage(19);
                		} else if (errCode == 3){
                			 handler.sendEmptyMessage(18);
                		} else {
                			 handler.sendMessage(handler.obtainMessage(14, context.getString(R.string.account_login_failed)));
                		}
                    }
                }
            } else {
                Message message = new Message();
                message.what = 14;
                message.obj = context
                        .getString(R.string.account_login_failed);
                handler.sendMessage(message);

            }
        } catch (Exception ex) {
            // Exceptions are logged and reported as a failed login; login() returns null.
            Log.e("LoginActivity",
                    "UserLoginTask.doInBackground: failed to authenticate");
            Log.e("LoginActivity", ex.toString());
            handler.sendMessage(handler.obtainMessage(14, context.getString(R.string.account_login_failed)));
        }
        return authData;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return login();
    }

    @Override
    protected void onCancelled() {
        activity.onAuthenticationCancel();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after doInBackground. The cast is valid because login() returns
        // a String or null.
        activity.onAuthenticationResult((String)result, this.username, this.password);
    }
}
