/*
 * Closes the clicked dialog and then finishes the security-setting screen, so confirming also
 * leaves the screen.
 */
package com.pelrelin.anfang.account.setting;

import android.content.DialogInterface;

/** 确认对话框按钮监听器 */
final class SecuritySettingExitListener implements DialogInterface.OnClickListener {
	final SecuritySetting securitySettingPage;

	/** 构造函数 */
	SecuritySettingExitListener(SecuritySetting ss) {
		securitySettingPage = ss;
	}

	/** 对话框消失并结束密保设置界面 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		securitySettingPage.finish();
	}
}
