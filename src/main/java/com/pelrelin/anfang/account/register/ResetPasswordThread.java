/*
 * Runs the reset request in the background. run calls NetworkUtilities.listAccounts with the
 * phone, code and password and reads the result and message fields of the JSON reply. It posts one
 * message to the handler: what 11222 with the server message when result is 0, otherwise 11223.
 * Failures without a server message carry a string resource id in arg1 and no obj.
 */
package com.pelrelin.anfang.account.register;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class ResetPasswordThread extends Thread {
	private String phone = null;
	private String password = null;
	private String verifyCode = null;
	private Handler handler;
	private boolean cancelled;

	public ResetPasswordThread(String phone, String password, String verifyCode, Handler handler) {
		this.phone = phone;
		this.password = password;
		this.verifyCode = verifyCode;
		this.handler = handler;
		this.cancelled = false;
	}
	
	/**
	 * Sets the flag before interrupting, so run skips sending its message.
	 */
	public final void cancel() {
		cancelled = true;
		interrupt();
	}
	
	@Override
	public void run() {
		Message message = new Message();
		try {
			// 发起网络接口请注意该函数需要运行在单独的线程
			String result = NetworkUtilities.listAccounts(phone, verifyCode, password);
			Log.e("ForgetPasswordByPhone", String.valueOf(result));
			// A null or empty reply counts as a server error, and obj stays null.
			if (result == null || result.length() == 0) {
				message.what = 11223;
				message.arg1 = R.string.account_server_error;
			} else {
				JSONObject responseJO = new JSONObject(result);
				// getInt and getString throw JSONException when a key is missing, which the catch
				// below turns into a failure message.
				int resultCode = responseJO.getInt("result");
				String resultMessage = responseJO.getString("message");

				if (resultCode == 0) {
					message.what = 11222;
					message.obj = resultMessage;
				} else {
					message.what = 11223;
					message.obj = resultMessage;
				}
			}
		} catch (IOException e) {
			// 网络异常或者接口访问异常
			message.what = 11223;
			message.arg1 = R.string.forget_pw_reset_pw_fail;
		} catch (JSONException e) {
			// 网络或者接口返回的数据异常
			message.what = 11223;
			message.arg1 = R.string.forget_pw_reset_pw_fail;
		}

		// The flag is read only after the request, so a cancel at any point before here suppresses
		// the message.
		if (!cancelled) {
			handler.sendMessage(message);
		}
	}
}
