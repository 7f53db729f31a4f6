/*
 * Fetches the mobile number on a background thread and reports it to the SettingActivity. The
 * stored password and uid are posted to the account service's getMobile2 endpoint, and the reply
 * is parsed as JSON. A result of 0 sends handler message 8 with the mobile string. A null reply, a
 * nonzero result or an exception raised before that check sends message 9 with null.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.NetworkClient;

import org.json.JSONObject;

import java.util.HashMap;

public final class MotionMobileThread extends Thread {
	final SettingActivity activity;
	
	public MotionMobileThread(SettingActivity settingactivity) {
		super();
		activity = settingactivity;
	}

	public final void run() {
		LogHelper.logDebug(SettingActivity.class, "GetMotionDetectMobileThread start<<<<");
		// Set once result 0 is seen, so the finally block posts failure message 9 only when
		// success was not reached.
		boolean flag = false;
		HashMap hashmap = new HashMap();
		hashmap.put("password", PreferenceUtils.getUserInfo(activity.context, "password"));
		hashmap.put("username", PreferenceUtils.getUserInfo(activity.context, "uid"));
		NetworkRequest networkrequest = NetworkFactory.getInstance().createRequest("http://my.service.example", "/accounts/getMobile2?", "POST", hashmap, null);
		try {
			String s1 = NetworkClient.fetchString(networkrequest);
			LogHelper.logDebug(SettingActivity.class, "SetMotionDetectThread result:" + s1);
			if (s1 != null) {
				JSONObject jsonobject = new JSONObject(s1);
				int i = jsonobject.getInt("result");
				// Result 0 is the only code treated as success.
				if (i == 0) {
					flag = true;
					String s2 = jsonobject.getJSONObject("user").getString("mobile");
					LogHelper.logDebug(SettingActivity.class, (new StringBuilder("GetMotionDetectMobileThread mobile:")).append(s2).toString());
					activity.sendHandlerMessage(8, s2);
				}
			}
		} catch (Exception exception) {
			LogHelper.logDebug(SettingActivity.class, (new StringBuilder("GetMotionDetectMobileThread exception:")).append(exception.getMessage()).toString());
			exception.printStackTrace();
		} finally {
			if (!flag)
				activity.sendHandlerMessage(9, null);
		}
		// Thread.run with no Runnable does nothing here, so this call adds no work.
		super.run();
	}
}
