/*
 * Main-thread handler for BindByPhone that turns message codes into UI changes. Codes 0 and 1 come
 * from code requests and start or cancel the countdown. Codes 2 and 3 come from bind attempts and
 * close the progress dialog first.
 */
package com.pelrelin.anfang.account.bind;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.R;
import com.umeng.a.a_2;

final class PhoneBindHandler extends Handler {
	final BindByPhone activity;

	PhoneBindHandler(final BindByPhone activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0: // 获得.验证码成功, 获得.手机号码验证码成功
			// Code 0 calls countDownTimer directly, unlike code 1, which checks it for null.
			activity.countDownTimer.start();
			activity.saveVerifyCode();
			BindByPhone.showBindSuccessDialog(activity, activity.getString(R.string.account_get_verification_code), (String)msg.obj, 0);
			break;

		case 1: // 获得.验证码失败，获得.手机号码验证码失败
			// Cancelling stops the ticks, and onFinish does not run.
			if (activity.countDownTimer != null) {
				activity.countDownTimer.cancel();
			}
			BindByPhone.showBindFailDialog(activity, (String) msg.obj);
			break;

		case 2: // 绑定.手机号码成功
			activity.progressDialog.dismiss();
			BindByPhone.showBindSuccessDialog(activity, activity.getString(R.string.account_bind_bind_title), activity.getString(R.string.account_account_bind_mobile_message_success), 2);
			a_2.a(activity.context, "bind_success");
			break;

		case 3: // 绑定.手机号码失败
			activity.progressDialog.dismiss();
			BindByPhone.showBindFailDialog(activity, (String) msg.obj);
			break;
		}
	}
}
