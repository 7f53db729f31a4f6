/*
 * Turns login outcome codes from AuthenticatorActivity into user feedback. Codes 2, 3 and 6 map to
 * fixed error strings. Code 4 opens the unactivated-account dialog with the stored username and
 * password. Codes 5 and 7 toast a text taken from msg.obj.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class AuthMessageHandler extends Handler {
  final AuthenticatorActivity activity;

  AuthMessageHandler(AuthenticatorActivity authenticatorActivity) {
    this.activity = authenticatorActivity;
  }

  @Override
  public final void dispatchMessage(Message msg) {
		String errorMessage = null;
		switch (msg.what) {

		case 2:
			errorMessage = activity.getString(R.string.account_login_login_failed);
			break;

		case 3:
			errorMessage = activity
					.getString(R.string.account_login_login_email_not_verify);
			break;

		case 4:
			AuthenticatorActivity.showUnactivatedDialog(activity, activity.username, activity.password);
			break;

		case 5: {
			String mailError = (msg.obj == null) ? activity
					.getString(R.string.account_registerpage_send_mail_faile)
					: msg.obj.toString();
			activity.showToast(mailError);
			break;
		}

		case 6:
			errorMessage = activity
					.getString(R.string.account_invalid_account_or_password);
			break;
			
		case 7:
			errorMessage = (String) msg.obj;
			activity.showToast(errorMessage);
			break;
		}

		if (!TextUtils.isEmpty(errorMessage)) {
			activity.showToast(errorMessage);
		}
		super.dispatchMessage(msg);
	}
}
