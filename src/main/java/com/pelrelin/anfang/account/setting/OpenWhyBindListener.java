/*
 * Opens the screen that explains why to bind a phone or e-mail, started from the account-setting
 * activity itself.
 */
package com.pelrelin.anfang.account.setting;

import android.content.Intent;
import android.view.View;

/** 开启绑定说明页面按钮监听 */
final class OpenWhyBindListener implements View.OnClickListener {
	final AccountSetting accountSetting;

	/** 构造函数 */
	OpenWhyBindListener(AccountSetting act) {
		this.accountSetting = act;
	}

	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(accountSetting.context, WhyBindByPhoneOrMail.class);
		accountSetting.startActivity(intent);
	}
}
