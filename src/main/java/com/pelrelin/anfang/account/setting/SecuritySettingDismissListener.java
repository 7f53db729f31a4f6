/*
 * Closes the dialog whose button was clicked and leaves the security-setting screen open, unlike
 * SecuritySettingExitListener.
 */
package com.pelrelin.anfang.account.setting;

import android.content.DialogInterface;

/** 确认对话框按钮监听器 */
final class SecuritySettingDismissListener implements DialogInterface.OnClickListener {
	final SecuritySetting securitySettingPage;

	/** 构造函数 */
	SecuritySettingDismissListener(SecuritySetting ss) {
		securitySettingPage = ss;
	}

	/** 对话框消失 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
