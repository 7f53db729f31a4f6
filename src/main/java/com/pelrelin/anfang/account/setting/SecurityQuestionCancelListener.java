/*
 * Handles cancelling the submitting dialog on the security-setting screen. It hides the dialog
 * and, if a submit task exists, sets the shared loadingCancelled flag and hands null to
 * clearSubmitTask.
 */
package com.pelrelin.anfang.account.setting;

import android.content.DialogInterface;

/** 提交中对话框取消监听 */
final class SecurityQuestionCancelListener implements DialogInterface.OnCancelListener {
	final SecuritySetting securitySettingPage;

	/** 构造函数 */
	SecurityQuestionCancelListener(SecuritySetting ss) {
		securitySettingPage = ss;
	}

	/** 对话框取消 */
	public final void onCancel(DialogInterface dialog) {
		/** 对话框消失 */
		securitySettingPage.loadingDialog.dismiss();
		// The flag is shared with the question-loading thread and is read only when a thread's run
		// begins.
		if (securitySettingPage.submitTask != null) {
			/** 提交中取消状态 */
			securitySettingPage.loadingCancelled = true;
			/** 取消提交 */
			SecuritySetting.clearSubmitTask(securitySettingPage, null);
		}
	}
}
