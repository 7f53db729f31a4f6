/*
 * Reacts on the UI thread to results posted for the account-setting screen, choosing by the
 * message's what code. Code 1 sends the user to login, code 3 refreshes the shown user info, and
 * codes 2 and 4 only hide the loading dialog.
 */
package com.pelrelin.anfang.account.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/** 账号设置Handler */
final class AccountSettingHandler extends Handler {
	final AccountSetting accountSetting;

	/** 构造函数 */
	AccountSettingHandler(AccountSetting act) {
		// The no-argument Handler constructor binds to the looper of the creating thread, so this
		// must be built on the main thread for the UI calls below.
		super();
		this.accountSetting = act;
	}

	/**
	 * Overriding dispatchMessage instead of handleMessage sends every message through this
	 * what-based routing, so a Runnable posted here would not be run.
	 */
	public final void dispatchMessage(Message msg) {
		if (msg.what != 1) {
			if (msg.what != 2) {
				// UserInfoThread sends 3 after a successful load. The refresh runs before the
				// dialog is hidden, and only while a loading dialog exists.
				if (msg.what == 3) {
					if (accountSetting.loadingDialog != null) {
						accountSetting.refreshUserInfo();
						accountSetting.loadingDialog.dismiss();
					}
				} else if (msg.what == 4) {
					if (accountSetting.loadingDialog != null) {
						accountSetting.loadingDialog.dismiss();
					}
				}
			} else {
				if (accountSetting.loadingDialog != null) {
					accountSetting.loadingDialog.dismiss();
				}
			}
		} else {
			if (accountSetting.loadingDialog != null) {
				accountSetting.loadingDialog.dismiss();
			}
			// Code 1 opens the login activity by explicit class name, with isCheckAppUpdate false
			// and CLEAR_TOP so activities above an existing login instance are removed, then
			// finishes this screen.
			Intent intent = new Intent();
			intent.setClassName("com.pelrelin.anfang", "com.pelrelin.anfang.LoginActivity");
			intent.putExtra("isCheckAppUpdate", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			accountSetting.context.startActivity(intent);
			accountSetting.finish();
		}
	}
}
