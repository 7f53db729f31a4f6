/*
 * Closes the About screen by finishing the activity this listener was built with when the attached
 * view is clicked.
 */
package com.pelrelin.anfang.account.setting;

import android.view.View;

/** 关于关闭按钮监听 */
final class AboutCloseListener implements View.OnClickListener {
	final About aboutPage;

	/** 构造函数 */
	AboutCloseListener(About about) {
		this.aboutPage = about;
	}

	public final void onClick(View view) {
		/** 结束关于 */
		aboutPage.finish();
	}
}
