/*
 * Asks the account service to send a verification mail for the credentials held by the activity
 * behind the DismissAndStartListener. It always posts message 5 to that activity's handler,
 * carrying either a success text or a failure text.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.os.Message;

import com.pelrelin.anfang.account.api.NetworkUtilities;

import org.json.JSONObject;

final class AuthenticatorSendMailThread extends Thread {
	
	final DismissAndStartListener owner;

	AuthenticatorSendMailThread(DismissAndStartListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// The message is obtained before the request so the finally block can send it on every
		// path, the early returns included.
		Message message = owner.activity.handler.obtainMessage(5);
		try {
			@SuppressWarnings("unused")
			Context context = owner.activity.context;
			String str = NetworkUtilities.sendVerifyEmail(
					owner.activity.username, owner.activity.password);
			if ((str == null) || (str.length() == 0)) {
				message.obj = owner.activity
						.getString(R.string.account_registerpage_send_mail_faile);
				return;
			}
			if (new JSONObject(str).getInt("result") == 0) {
				message.obj = owner.activity
						.getString(R.string.account_registerpage_send_mail_success);
			} else {
				message.obj = owner.activity
						.getString(R.string.account_registerpage_send_mail_faile);
				return;
			}
		} catch (Exception e) {
			message.obj = owner.activity
					.getString(R.string.account_registerpage_send_mail_faile);
		} finally {
			owner.activity.handler.sendMessage(message);
		}
	}
}
