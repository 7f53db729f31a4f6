/*
 * On click, looks up the stored mobile number for the current uid and either asks the user to
 * confirm unbinding it or opens the phone-binding screen.
 */
package com.pelrelin.anfang.account.setting;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.bind.BindByPhone;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.umeng.a.a_2;

/** 手机绑定按钮监听 */
final class PhoneBindClickListener implements View.OnClickListener {
	final AccountSetting accountSetting;

	/** 构造函数 */
	PhoneBindClickListener(AccountSetting act) {
		this.accountSetting = act;
	}

	public final void onClick(View view) {
		String username = AccountHelper.getInstance(accountSetting.context).getAccountUid();
		String phone = AccountStorage.getValue(accountSetting.context, username, "mobile");
		/** uid为用户名 phone为手机号 */
		if (phone != null && phone.length() > 0) {
			/** 统计 */
			/** 解绑手机 */
			a_2.a(accountSetting.context, "unbind_phone");
			// Unlike e-mail, a phone counts as bound whenever a non-empty number is stored; no
			// verification value is checked.
			AccountSetting.showUnbindDialog(accountSetting, "mobile", username);
		} else {
			/** 统计 绑定手机 */
			a_2.a(accountSetting.context, "bind_phone");
			// Only the uid is passed, since there is no stored number on this path.
			Intent intent = new Intent();
			intent.putExtra("username", username);
			intent.setClass(accountSetting.context, BindByPhone.class);
			accountSetting.context.startActivity(intent);
		}
	}
}
