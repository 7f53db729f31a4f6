/*
 * Stores an answer the user entered into the matching security question and redraws the question
 * list.
 */
package com.pelrelin.anfang.account.setting;

import com.pelrelin.anfang.account.AccountInfo;
import com.pelrelin.anfang.account.question.AnswerCallback;

/** 答案监听 */
final class QuestionAnswerListener implements AnswerCallback {
	final SecuritySetting securitySettingPage;

	/** 构造函数 */
	QuestionAnswerListener(SecuritySetting ss) {
		this.securitySettingPage = ss;
	}

	/** 保存对应位置的答案并刷新列表 */
	@Override
	public final void onAnswer(String answer, int position) {
		((AccountInfo) securitySettingPage.questions.get(position)).token = answer;
		// position must index the current questions list. The answer lives in the AccountInfo
		// token field, and notifying the adapter redraws the rows so it shows.
		securitySettingPage.questionAdapter.notifyDataSetChanged();
	}
}
