/*
 * Hides the security-setting loading dialog when it is cancelled. If a load task exists, it also
 * sets loadingCancelled and hands null to clearLoadTask.
 */
package com.pelrelin.anfang.account.setting;

import android.content.DialogInterface;

/** 加载中对话框取消监听 */
final class SecuritySettingCancelListener implements DialogInterface.OnCancelListener {
	final SecuritySetting securitySettingPage;

	/** 构造函数 */
	SecuritySettingCancelListener(SecuritySetting ss) {
		securitySettingPage = ss;
	}

	/** 对话框取消 */
	public final void onCancel(DialogInterface dialog) {
		/** 对话框消失 */
		securitySettingPage.loadingDialog.dismiss();
		// Without a load task the flag stays unset, so no later thread is skipped because of this
		// cancel.
		if (securitySettingPage.loadTask != null) {
			/** 加载中取消状态 */
			securitySettingPage.loadingCancelled = true;
			/** 取消加载 */
			SecuritySetting.clearLoadTask(securitySettingPage, null);
		}
	}
}
