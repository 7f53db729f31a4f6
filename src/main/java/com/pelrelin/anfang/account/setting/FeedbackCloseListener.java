/*
 * Closes the feedback screen by finishing its activity when the back view is clicked.
 */
package com.pelrelin.anfang.account.setting;

import android.view.View;

/** 反馈返回按钮监听 */
final class FeedbackCloseListener implements View.OnClickListener {
	final Feedback feedbackPage;

	/** 构造函数 */
	FeedbackCloseListener(Feedback paramFeedbackPage) {
		this.feedbackPage = paramFeedbackPage;
	}

	/** 默认点击事件 */
	public final void onClick(View paramView) {
		feedbackPage.finish();
	}
}
