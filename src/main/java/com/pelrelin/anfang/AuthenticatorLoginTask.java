/*
 * Runs an account login off the UI thread. doInBackground reads the credentials held by
 * AuthenticatorActivity, posts them to the login endpoint and hands the reply to
 * AuthenticatorActivity.parseLoginResult. onPostExecute then passes that string to
 * onAuthenticationResult on the UI thread, and a cancelled task goes to onAuthenticationCancel
 * instead.
 */
package com.pelrelin.anfang;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.account.api.NetworkUtilities;

public final class AuthenticatorLoginTask extends AsyncTask {

	final AuthenticatorActivity activity;

	public AuthenticatorLoginTask(AuthenticatorActivity authenticatorActivity) {
        activity = authenticatorActivity;

	}

	private String login() {
		String str = null;
		try {
			AuthenticatorActivity authenticatorActivity = activity;
			String str1 = activity.username;
			String str2 = activity.password;
			Handler handler = activity.handler;
			str = NetworkUtilities.login(str1, str2);
			// NetworkUtilities.login gives null both for a non-200 status and for an unreachable
			// server, and either case posts message 7 with the failed-login text.
			if (str == null) {// 登录失败,弹出错误dialog
				Message message = new Message();
				message.what = 7;
				message.obj = activity.getString(R.string.account_login_failed);
				activity.handler.sendMessage(message);

			}

			str = AuthenticatorActivity.parseLoginResult(activity, str);

		} catch (Exception exception) {
			Log.e("AuthenticatorActivity",
					"UserLoginTask.doInBackground: failed to authenticate");
			Log.e("AuthenticatorActivity", exception.toString());
			// Any exception makes the task deliver null to onAuthenticationResult.
			str = null;
		}
		return str;
	}

	protected final Object doInBackground(Object[] params) {
		return login();
	}

	protected final void onCancelled() {
		activity.onAuthenticationCancel();
	}

	protected final void onPostExecute(Object result) {
		String str = (String) result;
		activity.onAuthenticationResult(str);
	}
}
