/*
 * Handles cancelling the account-setting loading dialog by hiding it and, while a load task
 * exists, marking the load as cancelled and handing null to clearLoadTask.
 */
package com.pelrelin.anfang.account.setting;

import android.content.DialogInterface;

/** 加载中对话框取消监听 */
final class AccountSettingCancelListener implements DialogInterface.OnCancelListener {
	final AccountSetting accountSetting;

	/** 构造函数 */
	AccountSettingCancelListener(AccountSetting act) {
		this.accountSetting = act;
	}

	/** 对话框取消 */
	public final void onCancel(DialogInterface dialog) {
		/** 对话框消失 */
		accountSetting.loadingDialog.dismiss();
		// UserInfoThread reads the cancelled flag only when its run begins. A thread that sees it
		// set skips the request, resets the flag and still sends a message.
		if (accountSetting.loadTask != null) {
			/** 加载中取消状态 */
			accountSetting.cancelled = true;
			/** 取消加载 */
			AccountSetting.clearLoadTask(accountSetting, null);
		}
	}
}
