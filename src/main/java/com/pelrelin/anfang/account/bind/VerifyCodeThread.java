/*
 * Background thread that asks NetworkUtilities.sendVerifyCode to send a code to a phone number. On
 * success it stores the returned code and the number on BindByPhone. It posts what 0 for success
 * and what 1 with an error text for failure. A set verifyInterrupted flag skips the request,
 * clears the flag and yields what -1.
 */
package com.pelrelin.anfang.account.bind;

import android.content.Context;
import android.os.Message;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyCodeThread extends Thread {

	private String phone = null;
	final BindByPhone activity;

	public VerifyCodeThread(final BindByPhone activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}
	@Override
	public final void run() {

		Message msg = new Message();
		if (!activity.verifyInterrupted) {
			try {
				Context context = activity.context;
				String registerUrl = NetworkUtilities.sendVerifyCode(phone);

				if (registerUrl == null || registerUrl.length() == 0) {
					msg.what = 1;
					msg.obj = activity
							.getString(R.string.account_server_error);
				} else {
					JSONObject resultObject = new JSONObject(registerUrl);
					int result = resultObject.getInt("result");
					String resultMessage = resultObject.getString("message");
					if (result == 0) {
						msg.what = 0;
						msg.obj = resultMessage;
						// These fields are written from this thread, before the message reaches
						// the handler.
						activity.verifyCode = resultObject.getString("verifyCode");
						activity.mobile = phone;
					} else {
						msg.what = 1;
						msg.obj = resultMessage;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				msg.what = 1;
				msg.obj = activity.getString(R.string.account_server_error);
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 1;
				msg.obj = activity.getString(R.string.account_server_error);
			}
		} else {
			activity.verifyInterrupted = false;
			msg.what = -1;
		}
		// When the activity is not active, the message is dropped, and so no dialog or countdown
		// follows.
		if (activity.active) {
			activity.handler.sendMessage(msg);
		}
	}
}
