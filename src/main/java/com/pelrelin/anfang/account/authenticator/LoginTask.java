/*
 * Runs the login request off the UI thread and hands the outcome back to the AuthenticatorActivity
 * it was built with. doInBackground reads the activity's username and password fields and calls
 * NetworkUtilities.login. If the token is empty, it posts a message with what 7 and a login-failed
 * text to the activity's handler. The result still goes through
 * AuthenticatorActivity.parseLoginResult. On the UI thread, onPostExecute passes the final value
 * to onAuthenticationResult and onCancelled calls onAuthenticationCancel.
 */
package com.pelrelin.anfang.account.authenticator;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;

/**
 * Authenticates the user in the background.
 */
public final class LoginTask extends AsyncTask<Void, Void, String> {

	final AuthenticatorActivity activity;

	public LoginTask(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... args) {
		String authtoken = null;
		try {
			AuthenticatorActivity context = activity;
			String username = activity.username;
			String password = activity.password;
			ActivityResultHandler handler = activity.handler;
			
			authtoken = NetworkUtilities.login(username, password);
			if (TextUtils.isEmpty(authtoken)) {
				Message msg = new Message();
				msg.what = 7;
				msg.obj = activity.getString(R.string.account_login_failed);
				activity.handler.sendMessage(msg);
			}
			
			authtoken = AuthenticatorActivity.parseLoginResult(activity, authtoken);
			
		} catch (Exception e) {
			// Any exception from the network call or the parsing lands here, so the activity
			// receives a null token instead of a crash.
			Log.e("AuthenticatorActivity",
					"UserLoginTask.doInBackground: failed to authenticate");
			Log.e("AuthenticatorActivity", e.toString());
			authtoken = null;
		}

		return authtoken;
	}

	@Override
	protected void onPostExecute(final String authtoken) {
		activity.onAuthenticationResult(authtoken);
	}

	@Override
	protected void onCancelled() {
		activity.onAuthenticationCancel();
	}
}
