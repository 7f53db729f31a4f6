/*
 * Decides on click whether the user should bind or unbind an e-mail address. It reads the stored
 * address for the current uid and the screen's verification value, then either shows the unbind
 * confirmation or opens the bind screen.
 */
package com.pelrelin.anfang.account.setting;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.bind.BindByMail;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.umeng.a.a_2;

/** 邮箱绑定按钮监听 */
final class MailBindClickListener implements View.OnClickListener {
	final AccountSetting accountSetting;

	/** 构造函数 */
	MailBindClickListener(AccountSetting act) {
		this.accountSetting = act;
	}

	public final void onClick(View view) {
		String username = AccountHelper.getInstance(accountSetting.context).getAccountUid();
		String mail = AccountStorage.getValue(accountSetting.context, username, "mail");
		/** uid为用户名 mail为邮箱 */

		if (mail != null && mail.length() > 0 && Integer.parseInt(accountSetting.emailVerified) == 1) {
			/** 统计 */
			/** 解绑邮箱 */
			a_2.a(accountSetting.context, "unbind_mail");
			// Unbinding is offered only for a non-empty stored address whose emailVerified text
			// parses to 1. For example, a verification value of "0" leads to the bind screen even
			// when an address is stored.
			AccountSetting.showUnbindDialog(accountSetting, "mail", username);
		} else {
			/** 统计 */
			/** 绑定邮箱 */
			a_2.a(accountSetting.context, "bind_mail");
			// The stored address, which may be null or unverified, goes to the bind screen along
			// with the uid.
			Intent intent = new Intent();
			intent.putExtra("mail", mail);
			intent.putExtra("username", username);
			intent.setClass(accountSetting.context, BindByMail.class);
			accountSetting.context.startActivity(intent);
		}
	}
}
