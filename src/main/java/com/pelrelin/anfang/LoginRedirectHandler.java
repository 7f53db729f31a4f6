/*
 * Handles message 1 by showing an account or session error toast and starting LoginActivity with
 * the Context carried in obj. FLAG_ACTIVITY_NEW_TASK lets that context start an activity even when
 * it is not an Activity. Any other code goes straight to the base Handler.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class LoginRedirectHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			Context localContext = (Context) msg.obj;
			Toast.makeText(localContext, R.string.error_server_session_account_error, Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent();
			intent.setClass(localContext, LoginActivity.class);
			// LoginActivity reads its extras unconditionally: an empty uid asks for a manual login.
			intent.putExtra("uid", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			localContext.startActivity(intent);
			break;
		}
		}
		super.handleMessage(msg);
	}
}
