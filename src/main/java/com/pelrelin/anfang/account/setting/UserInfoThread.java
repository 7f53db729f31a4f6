/*
 * Loads the signed-in user's profile on a worker thread for AccountSetting. Using the uid and
 * token from AccountHelper, it calls getUserInfo. On result 0 it copies uid, mobile, email, the
 * e-mail verification value and the security-question flag into AccountSetting fields and
 * AccountStorage, then sends what 3 so the handler refreshes the view. An empty reply, a non-zero
 * result, or an IO or JSON error sends what 4, which only hides the dialog.
 */
package com.pelrelin.anfang.account.setting;

import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 加载用户信息线程 */
final class UserInfoThread extends Thread {
	final AccountSetting accountSetting;

	/** 构造函数 */
	private UserInfoThread(AccountSetting act) {
		super();
		this.accountSetting = act;
	}

	/**
	 * The byte argument is ignored; this constructor just forwards to the private one.
	 */
	UserInfoThread(AccountSetting act, byte paramByte) {
		this(act);
	}

	/** 线程run方法 */
	public final void run() {
		/** 获取账号信息 */
		AccountHelper accountHelper = AccountHelper.getInstance(accountSetting.context);
		String username = accountHelper.getAccountUid();
		String token = accountHelper.getAuthToken((AuthCallback) null);
		Message message = new Message();
		// After a cancel, no request is made and the flag is reset. The message keeps what 0,
		// which AccountSettingHandler does not act on.
		if (!accountSetting.cancelled) {
			try {
				/** 获取网络请求信息 */
				String response = NetworkUtilities.getUserInfo(accountSetting.context, username, token);
				Log.e("AccountSetting", String.valueOf(response));
				if (response == null || response.length() == 0) {
					// Throwing here sends an empty reply down the JSONException path, which sets
					// what 4 again.
					message.what = 4;
					throw new JSONException("empty response");
				}
				JSONObject object = new JSONObject(response);
				if (object.getInt("result") == 0) {
					message.what = 3;
					accountSetting.userId = object.getJSONObject("user").getString("uid");
					accountSetting.phoneNumber = object.getJSONObject("user").getString("mobile");
					accountSetting.email = object.getJSONObject("user").getString("email");
					// The verification value is read as an int and stored as text, so 1 becomes
					// "1".
					int emailVerify = object.getJSONObject("user").getInt("emailVerifyed");
					accountSetting.setSecurityQuestion = object.getJSONObject("user").getString("setSecurityQuestion");
					String emailVerifyed = String.valueOf(emailVerify);
					Log.i("AccountSetting", "emailVerify " + emailVerifyed);
					HashMap<String, String> values = new HashMap<String, String>();
					values.put("uid", accountSetting.userId);
					values.put("mobile", accountSetting.phoneNumber);
					values.put("emailVerifyed", emailVerifyed);
					values.put("setSecurityQuestion", accountSetting.setSecurityQuestion);
					values.put("mail", accountSetting.email);
					// The values are keyed by the uid returned in the reply.
					AccountStorage.putValues(accountSetting.context, accountSetting.userId, values);
				} else {
					message.what = 4;
				}
			} catch (IOException e) {
				message.what = 4;
				e.printStackTrace();
			} catch (JSONException e) {
				message.what = 4;
				e.printStackTrace();
			}
		} else {
			/** 加载中状态取消 */
			accountSetting.cancelled = false;
		}
		/** 对话框消失 */
		accountSetting.loadingDialog.dismiss();
		/** 处理报文 */
		accountSetting.handler.sendMessage(message);
	}
}
