/*
 * Background thread that submits a phone number and verification code to
 * NetworkUtilities.bindMobile for the current account. It reports the outcome to BindByPhone's
 * handler as what 2 (success) or 3 (failure), with a message in obj. If verifyInterrupted is set
 * when run starts, no request is made. The flag is cleared and what -1 is sent instead.
 */
package com.pelrelin.anfang.account.bind;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneBindThread extends Thread {

	private String phone = null;
	private String account = null;
	private String password = null;
	private String verifyCode = null;
	final BindByPhone activity;

	public PhoneBindThread(final BindByPhone activity, String account, String password, String phone, String verifyCode) {
		this.activity = activity;
		this.account = account;
		this.password = password;
		this.phone = phone;
		this.verifyCode = verifyCode;
	}


	public final void run() {
		AccountHelper accountHelper = AccountHelper.getInstance(activity.context);
		// The uid is stored on the activity before the request because a successful bind saves the
		// mobile number under it.
		activity.uid = accountHelper.getAccountUid();

		Message msg = new Message();
		if (!activity.verifyInterrupted) {

			try {
				Context context = activity.context;
				String registerUrl = NetworkUtilities.bindMobile(account, password, phone, verifyCode);

				Log.e("BindByPhone", String.valueOf(registerUrl));

				// An empty or null reply counts as a server error and skips JSON parsing.
				if (registerUrl == null || registerUrl.length() == 0) {
					msg.what = 3;
					msg.obj = activity.getString(R.string.account_server_error);
				} else {
				JSONObject resultObject = new JSONObject(registerUrl);
				int result = resultObject.getInt("result");
				String resultMessage = resultObject.getString("message");

				if (result == 0) // 成功
				{
					msg.what = 2;
					msg.obj = resultMessage;
					// Only a result of 0 writes the phone number to local account storage.
					AccountStorage.putValue(activity.context, activity.uid, "mobile",
							phone);
				} else // 失败
				{
					msg.what = 3;
					msg.obj = resultMessage;
				}
				}
			} catch (IOException e) {
				e.printStackTrace();
				msg.what = 3;
				msg.obj = activity.getString(R.string.account_server_error);
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 3;
				msg.obj = activity.getString(R.string.account_server_error);
			}
		} else {
			activity.verifyInterrupted = false;
			// The -1 code matches none of the cases in PhoneBindHandler's switch.
			msg.what = -1;
		}
		// The dialog is dismissed and a message sent on every path, including the interrupted one.
		activity.progressDialog.dismiss();
		activity.handler.sendMessage(msg);
	}
}
