/*
 * Posts a new mobile number for the account to the account service on a background thread, then
 * reports to SettingActivity: message 2 with the number on success, message 3 otherwise.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import java.util.HashMap;

public final class UpdateMobileThread extends Thread {
	final SettingActivity activity;
	private String mobile;
	
	public UpdateMobileThread(SettingActivity settingactivity, String s) {
		super();
		activity = settingactivity;
		mobile = s;
	}

	public final void run() {
		LogHelper.logDebug(SettingActivity.class, "UpdateMobileThread start<<<<");
		boolean flag = false;
		HashMap hashmap = new HashMap();
		// The POST body sends the number as mobile2, with the uid and password saved in
		// preferences as credentials.
		hashmap.put("mobile2", mobile);
		hashmap.put("password", PreferenceUtils.getUserInfo(activity.context, "password"));
		hashmap.put("username", PreferenceUtils.getUserInfo(activity.context, "uid"));
		NetworkRequest networkrequest = NetworkFactory.getInstance().createRequest("http://my.service.example", "/accounts/updateMobile2?", "POST", hashmap, null);
		try {
			String s = NetworkClient.fetchString(networkrequest);
			if (s != null && JsonParser.getInt(s, "result") == 0) {
				flag = true;
				activity.sendHandlerMessage(2, mobile);
			}
		} catch (Exception exception) {
			LogHelper.logDebug(SettingActivity.class, "UpdateMobileThread exception:" + exception.getMessage());
			exception.printStackTrace();
		} finally {
			// Any failure, whether no body, a non-zero result or an exception, ends here as
			// message 3, so the screen gets exactly one of 2 or 3.
			if (!flag)
				activity.sendHandlerMessage(3, null);
		}
		super.run();
	}
}
