/*
 * Background thread that reads the stored account name and auth token and hands them to
 * SettingActivity's handler, where message 15 reopens the login screen with them.
 */
package com.pelrelin.anfang;

import android.os.Message;

import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;
import com.pelrelin.anfang.log.LogHelper;

import java.util.HashMap;

final class LoginInfoThread extends Thread {
	final SettingActivity activity;
	private LoginInfoThread(SettingActivity settingactivity) {
		super();
		activity = settingactivity;
	}
	LoginInfoThread(SettingActivity settingactivity, byte byte0) {
		this(settingactivity);
	}
	
	public final void run() {
		// A message is sent even without an account; then what stays 0 and obj null, so the
		// handler's case 15 is never reached.
		Message message = new Message();
		AccountHelper accounthelper = AccountHelper.getInstance(activity.context);
		String s = accounthelper.getAccountName();
		if (s != null) {
			String s1 = accounthelper.getAccountUid();
			String s2 = accounthelper.getAuthToken((AuthCallback) null);
			HashMap hashmap = new HashMap();
			hashmap.put("username", s);
			hashmap.put("password", s2);
			LogHelper.logDebug(SplashActivity.class, (new StringBuilder(
					"username:")).append(s).append(",----uid: ").append(s1)
					.toString());
			message.obj = hashmap;
			message.what = 15;
		}
		activity.handler.sendMessage(message);
	}

}
