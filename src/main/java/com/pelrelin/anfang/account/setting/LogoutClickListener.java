/*
 * Logs the user out on click by clearing local account storage and the network base URL, then
 * removing the system account with LogoutCallback told of the result.
 */
package com.pelrelin.anfang.account.setting;

import android.view.View;

import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.request.NetworkFactory;

/** 退出登录按钮监听 */
final class LogoutClickListener implements View.OnClickListener {
	final AccountSetting accountSetting;

	/** 构造函数 */
	LogoutClickListener(AccountSetting act) {
		this.accountSetting = act;
	}

	public final void onClick(View view) {
		// Nothing happens when no account is loaded on the screen.
		if (accountSetting.account != null) {
			/** 清除账号信息，账号存储 */
			AccountStorage.reset(accountSetting.context);
			/** 清空baseurl设置 */
			NetworkFactory.getInstance();
			NetworkFactory.clearBaseUrl();
			// A null handler makes AccountManager deliver the callback on the main thread.
			accountSetting.accountManager.removeAccount(accountSetting.account, new LogoutCallback(this), null);
		}
	}
}
