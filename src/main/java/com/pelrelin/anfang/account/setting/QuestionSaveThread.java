/*
 * Submits the user's security-question answers on a worker thread and reports the outcome through
 * SecuritySetting's handler. The uid and auth token are read from AccountHelper when the thread
 * runs. A reply with result 0 records setSecurityQuestion as "1" in AccountStorage and sends what
 * 2. An empty reply, a non-zero result, a timeout, or an IO or JSON error sends what 3 with text
 * for the error dialog.
 */
package com.pelrelin.anfang.account.setting;

import android.content.Context;
import android.os.Message;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/** 提交信息线程 */
final class QuestionSaveThread extends Thread {
	final SecuritySetting securitySettingPage;

	/**
	 * These are filled from AccountHelper at the start of run, not in the constructor.
	 */
	private String username = null;
	private String token = null;
	private ArrayList answers = null;

	/** 构造函数 */
	public QuestionSaveThread(SecuritySetting securitySettingPage, ArrayList answers) {
		super();
		this.securitySettingPage = securitySettingPage;
		this.answers = answers;
	}

	/** 线程run方法 */
	public final void run() {
		AccountHelper accountHelper = AccountHelper.getInstance(securitySettingPage.context);
		username = accountHelper.getAccountUid();
		token = accountHelper.getAuthToken((AuthCallback) null);
		Message message = new Message();
		// After a cancel, the flag is reset and the message keeps what 0. SecuritySettingHandler
		// treats that like a finished question load and rebuilds the adapter when questions are
		// present.
		if (!securitySettingPage.loadingCancelled) {
			try {
				Context localContext = securitySettingPage.context;
				String response = NetworkUtilities.saveUserSecurityQuestions(username, token, (ArrayList) answers);
				if (response == null || response.length() == 0) {
					message.what = 3;
					message.obj = securitySettingPage.getString(R.string.account_server_error);
				} else {
					JSONObject object = new JSONObject(response);
					int result = object.getInt("result");
					String msg = object.getString("message");
					if (result == 0) {
						// The success message carries no text, since code 2 shows its own success
						// dialog.
						message.what = 2;
						// The flag is saved under the uid, the same key that UserInfoThread uses
						// when it stores setSecurityQuestion.
						AccountStorage.putValue(securitySettingPage.context, username, "setSecurityQuestion", "1");
					} else {
						message.what = 3;
						message.obj = msg;
					}
				}
			} catch (ConnectTimeoutException localConnectTimeoutException) {
				// Caught ahead of IOException, of which it is a subclass, so timeouts get their
				// own text.
				message.what = 3;
				message.obj = securitySettingPage.getString(R.string.account_responce_network_timeout);
			} catch (IOException localIOException) {
				message.what = 3;
				message.obj = securitySettingPage.getString(R.string.account_network_unavailable);
				localIOException.printStackTrace();
			} catch (JSONException localJSONException) {
				message.what = 3;
				message.obj = securitySettingPage.getString(R.string.account_network_unavailable);
				localJSONException.printStackTrace();
			}
		} else {
			/** 提交中状态设置 */
			securitySettingPage.loadingCancelled = false;
		}
		/** 对话框取消显示 */
		securitySettingPage.loadingDialog.dismiss();
		/** 发送Handler处理信息 */
		securitySettingPage.handler.sendMessage(message);
	}
}
