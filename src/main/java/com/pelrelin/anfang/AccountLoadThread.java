/*
 * Loads the saved account on a background thread and tells the splash screen's handler which login
 * path to take. run copies the account name, uid and token into the activity's pendingData fields,
 * saves them to preferences and posts code 3. With no account name it posts code 1 instead.
 * SplashHandler's cases 3 and 1 both open LoginActivity, and case 3 reads those same fields.
 */
package com.pelrelin.anfang;

import android.os.Message;

import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

final class AccountLoadThread extends Thread {
	final SplashActivity activity;
	
	private AccountLoadThread(SplashActivity activity) {
		super();
		this.activity = activity;
	}
	
	// Package-level entry to the private constructor; the extra parameter is ignored.
	AccountLoadThread(SplashActivity activity, byte unused) {
		this(activity);
	}
	
	@Override
	public final void run() {
		Message msg = new Message();
		AccountHelper accountHelper = AccountHelper.getInstance(activity.context);
		activity.pendingDataValue = accountHelper.getAccountName();
		// A null name means no saved account, so uid and token are not read and those two fields
		// keep whatever they held before.
		if (activity.pendingDataValue != null) {
			activity.pendingDataKey = accountHelper.getAccountUid();
			activity.pendingDataExtra = accountHelper.getAuthToken((AuthCallback) null);
			Map<String, String> user = new HashMap<String, String>();
			user.put("uid", activity.pendingDataKey);
			user.put("username", activity.pendingDataValue);
			user.put("password", activity.pendingDataExtra);
			PreferenceUtils.saveUserInfo(activity.context, user);
			LogHelper.logDebug(SplashActivity.class, "username:" + activity.pendingDataValue + ",----uid: " + activity.pendingDataKey);
			msg.what = 3;
		} else {
			msg.what = 1;
		}
		// Every field is assigned before this send, so the handler finds them set when it
		// processes code 3.
		activity.handler.sendMessage(msg);
	}
}
