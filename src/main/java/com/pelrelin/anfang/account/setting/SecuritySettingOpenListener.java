/*
 * Opens the security-question screen for the current user on click, passing the uid from
 * AccountSetting as the "username" extra.
 */
package com.pelrelin.anfang.account.setting;

import android.content.Intent;
import android.view.View;

import com.umeng.a.a_2;

final class SecuritySettingOpenListener implements View.OnClickListener {
	final AccountSetting accountSetting;

	SecuritySettingOpenListener(AccountSetting act) {
		this.accountSetting = act;
	}

	public final void onClick(View view) {
		/** 统计 用户中心-密码保护 */
		a_2.a(accountSetting.context, "safe_question");
		Intent intent = new Intent();
		intent.setClass(accountSetting.context, SecuritySetting.class);
		// userId is set by UserInfoThread when a user-info load succeeds.
		intent.putExtra("username", accountSetting.userId);
		accountSetting.startActivity(intent);
	}
}
