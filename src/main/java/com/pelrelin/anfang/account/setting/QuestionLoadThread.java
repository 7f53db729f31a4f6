/*
 * Fetches the security questions off the UI thread and reports back to SecuritySetting through its
 * handler. A reply with result 0 is parsed into the page's questions list and sent as what 0. An
 * empty reply, a non-zero result or any exception becomes what 1, with text for the error dialog.
 * On every path the loading dialog is dismissed and a message is sent; after a cancel no request
 * is made, and a bare what 0 goes out.
 */
package com.pelrelin.anfang.account.setting;

import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/** 加载问题信息线程 */
final class QuestionLoadThread extends Thread {
	final SecuritySetting securitySettingPage;

	/** 构造函数 */
	private QuestionLoadThread(SecuritySetting ss) {
		super();
		securitySettingPage = ss;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	QuestionLoadThread(SecuritySetting paramSecuritySetting, byte paramByte) {
		this(paramSecuritySetting);
	}

	/** 线程run方法 */
	public final void run() {
		Message localMessage = new Message();
		// The flag is checked once here, so a cancel that arrives after this point does not stop
		// the request already under way.
		if (!securitySettingPage.loadingCancelled) {
			try {
				/** 网络请求数据 */
				String response = NetworkUtilities.fetchSecurityQuestions(securitySettingPage.context);
				Log.e("SecuritySetting", String.valueOf(response));
				// An empty body is reported as a server error rather than as a parse failure.
				if (response == null || response.length() == 0) {
					localMessage.what = 1;
					localMessage.obj = securitySettingPage.getString(R.string.account_server_error);
				} else {
					JSONObject object = new JSONObject(response);
					// For example, {"result":0,"message":"ok"} stores the parsed questions and
					// passes "ok" along with what 0.
					int result = object.getInt("result");
					String message = object.getString("message");
					if (result == 0) {
						securitySettingPage.questions = SecuritySetting.parseQuestions(securitySettingPage, response);
						localMessage.what = 0;
						localMessage.obj = message;
					} else {
						localMessage.what = 1;
						localMessage.obj = message;
					}
				}
			} catch (ConnectTimeoutException localConnectTimeoutException) {
				// ConnectTimeoutException is a subclass of IOException, so it is caught first to
				// get its own timeout text.
				localMessage.what = 1;
				localMessage.obj = securitySettingPage.getString(R.string.account_responce_network_timeout);
			} catch (IOException localIOException) {
				localMessage.what = 1;
				localMessage.obj = securitySettingPage.getString(R.string.account_network_unavailable);
				localIOException.printStackTrace();
			} catch (JSONException localJSONException) {
				localMessage.what = 1;
				localMessage.obj = securitySettingPage.getString(R.string.account_network_unavailable);
				localJSONException.printStackTrace();
			} catch (Exception e) {
				localMessage.what = 1;
				localMessage.obj = securitySettingPage.getString(R.string.account_network_unavailable);
				e.printStackTrace();
			}
		} else {
			/** 加载中状态设置 */
			securitySettingPage.loadingCancelled = false;
		}
		/** 对话框消失 */
		securitySettingPage.loadingDialog.dismiss();
		/** 发送Handler处理信息 */
		securitySettingPage.handler.sendMessage(localMessage);
	}
}
