/*
 * Applies the results posted by the security-question threads to the screen, choosing by the
 * message's what code.
 */
package com.pelrelin.anfang.account.setting;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.account.question.QuestionAdapter;
import com.umeng.a.a_2;

/** 问题设置Handler */
final class SecuritySettingHandler extends Handler {
	final SecuritySetting securitySettingPage;

	/** 构造函数 */
	SecuritySettingHandler(SecuritySetting ss) {
		securitySettingPage = ss;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			/** 加载问题 */
			if (securitySettingPage.questions != null && securitySettingPage.questions.size() > 0) {
				// Code 0 builds the adapter only for a non-empty list, and the adapter also
				// receives the page's handler.
				securitySettingPage.questionAdapter = new QuestionAdapter(securitySettingPage.context,
						securitySettingPage.questions, securitySettingPage.questionList, securitySettingPage.handler);
				securitySettingPage.questionList.setAdapter(securitySettingPage.questionAdapter);
			}
			break;
		// Codes 1 and 3 both expect msg.obj to hold the error text set by the loading or saving
		// thread.
		case 1:
			/** 加载问题错误显示 */
			SecuritySetting.showErrorDialog(securitySettingPage, (String) msg.obj);
			break;
		case 2:
			/** 提交成功处理 */
			SecuritySetting.showSubmitSuccessDialog(securitySettingPage);
			/** 统计 用户中心-提交问题成功 */
			a_2.a(securitySettingPage.context, "question_submit_success");
			break;
		case 3:
			/** 提交失败显示 */
			SecuritySetting.showErrorDialog(securitySettingPage, (String) msg.obj);
			break;
		// Code 4 expects msg.obj to be an Integer; any other type fails the cast.
		case 4:
			/** 显示网络错误 */
			SecuritySetting.showAnswerDialog(securitySettingPage, (Integer) msg.obj);
		}
	}
}
