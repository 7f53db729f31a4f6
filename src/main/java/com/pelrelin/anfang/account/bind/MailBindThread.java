/*
 * Background thread that binds a mail address to an account through NetworkUtilities.bindEmail. It
 * parses the JSON reply and turns it into a Message for the BindByMail handler. If the activity's
 * cancelled flag is set when run starts, the thread makes no request and sends nothing. It also
 * clears the flag, so only one run is skipped.
 */
package com.pelrelin.anfang.account.bind;

import android.content.Context;
import android.os.Message;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class MailBindThread extends Thread {
   
	private String mail = null;
	private String account = null;
	private String password = null;
	final BindByMail activity;

	public MailBindThread(final BindByMail activity, String account,String password, String mail) {
		this.activity = activity;
		this.password = password;
		this.account = account;
		// The address is lowercased once, so the request and the stored value always match.
		this.mail = mail.toLowerCase();
	}

	public final void run() {
		AccountHelper accountHelper = AccountHelper.getInstance(activity.context);
		// The uid is fetched first because a successful reply stores the mail under it.
		activity.uid = accountHelper.getAccountUid();

		Message message = new Message();
		if (!activity.cancelled) {

			try {
				Context context = activity.context;
				String registerUrl = NetworkUtilities.bindEmail(account,password, mail);
				if (registerUrl == null || registerUrl.length() == 0) {
					message.what = 1;
					message.obj = activity
							.getString(R.string.account_server_error);
					// This return still passes through finally, so the server-error message is
					// sent.
					return;
				}
				JSONObject resultObject = new JSONObject(registerUrl);
				int result = resultObject.getInt("result");
				String resultMessage = resultObject.getString("message");

				if (result == 0) // 成功
				{
					message.what = 0;
					message.obj = resultMessage;

					AccountStorage.putValue(activity.context, activity.uid,"mail", mail);

				} else if (result == 48) {
					// Result 48 yields what 2 with the server's message. Result 59 sends a local
					// string instead of the server's message.
					message.what = 2;
					message.obj = resultMessage;

				} else if (result == 59) {
					message.what = 1;
					message.obj = activity
							.getString(R.string.account_registerpage_send_mail_already);

				} else {
					message.what = 1;
					message.obj = resultMessage;
				}

			} catch (IOException e) {
				message.what = 1;
				message.obj = activity
						.getString(R.string.account_server_error);
				e.printStackTrace();
			} catch (JSONException e) {
				message.what = 1;
				message.obj = activity
						.getString(R.string.account_server_error);
				e.printStackTrace();
			} finally {
				// Sending in finally means every non-cancelled run posts one message, whether it
				// succeeds, gets an empty reply or throws.
				activity.handler.sendMessage(message);
			}
		} else {
			// 已取消，忽略此次请求
			activity.cancelled = false;
		}
	}
}
