/*
 * Closes the user agreement screen by finishing its activity when the close view is clicked.
 */
package com.pelrelin.anfang.account.setting;

import android.view.View;

/** 用户协议关闭按钮监听 */
final class UserAgreementCloseListener implements View.OnClickListener {
	final UserAgreement userAgreementPage;

	/** 构造函数! */
	UserAgreementCloseListener(UserAgreement ua) {
		userAgreementPage = ua;
	}

	/** 默认点击事件 */
	public final void onClick(View view) {
		userAgreementPage.finish();
	}
}
