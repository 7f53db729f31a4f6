/*
 * Starts submitting the security-question answers by calling SecuritySetting.submitAnswers when
 * the submit view is clicked.
 */
package com.pelrelin.anfang.account.setting;

import android.view.View;

/** 提交按钮监听 */
final class SubmitClickListener implements View.OnClickListener {
	final SecuritySetting securitySettingPage;

	/** 构造函数 */
	SubmitClickListener(SecuritySetting ss) {
		securitySettingPage = ss;
	}

	/** 默认点击事件 */
	public final void onClick(View view) {
		SecuritySetting.submitAnswers(securitySettingPage);
	}
}
