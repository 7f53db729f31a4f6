/*
 * Runs when the user confirms an unbind prompt. It dismisses the dialog and, depending on the mode
 * given at construction, opens the mail or phone unbind screen with the username.
 */
package com.pelrelin.anfang.account.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrelin.anfang.account.unbind.UnbindByMail;
import com.pelrelin.anfang.account.unbind.UnbindByPhone;

/** 解除绑定确认按钮监听 */
final class UnbindConfirmListener implements DialogInterface.OnClickListener {
	/**
	 * Expected to be "mail" or "mobile", the same keys the bind listeners pass; any other value
	 * only closes the dialog.
	 */
	private final String mode;
	private final String username;

	final AccountSetting accountSetting;

	/** 构造函数 */
	UnbindConfirmListener(AccountSetting accountSetting, String mode, String username) {
		this.accountSetting = accountSetting;
		this.mode = mode;
		this.username = username;
	}

	/** 点击事件 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if ("mail".equals(mode)) {
			Intent intent = new Intent();
			intent.putExtra("username", username);
			intent.setClass(accountSetting.context, UnbindByMail.class);
			accountSetting.context.startActivity(intent);
		}
		// Because mode is fixed, the two checks exclude each other and at most one screen starts.
		if ("mobile".equals(mode)) {
			/** 解除绑定 */
			Intent intent = new Intent();
			intent.putExtra("username", username);
			intent.setClass(accountSetting.context, UnbindByPhone.class);
			accountSetting.context.startActivity(intent);
		}
	}
}
