/*
 * Dismisses the dialog whose button was pressed and leaves the account-setting screen as it is;
 * the screen reference is kept but not read here.
 */
package com.pelrelin.anfang.account.setting;

import android.content.DialogInterface;

/** 确认对话框按钮监听器 */
final class AccountSettingDismissListener implements DialogInterface.OnClickListener {
	final AccountSetting accountSetting;

	/** 构造函数 */
	AccountSettingDismissListener(AccountSetting act) {
		this.accountSetting = act;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		/** 对话框消失 */
		dialog.dismiss();
	}
}
