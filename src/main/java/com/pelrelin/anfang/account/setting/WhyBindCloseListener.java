/*
 * Closes the why-bind explanation screen by finishing its activity on click.
 */
package com.pelrelin.anfang.account.setting;

import android.view.View;

/** 绑定说明页面关闭按钮监听 */
final class WhyBindCloseListener implements View.OnClickListener {
	final WhyBindByPhoneOrMail whyBindPage;

	/** 构造函数 */
	WhyBindCloseListener(WhyBindByPhoneOrMail whyBind) {
		this.whyBindPage = whyBind;
	}

	public final void onClick(View view) {
		/** 结束绑定说明页面 */
		whyBindPage.finish();
	}
}
