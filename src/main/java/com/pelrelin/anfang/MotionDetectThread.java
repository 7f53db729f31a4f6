/*
 * Sends the motion-detection on/off value to the server on a background thread and reports to
 * SettingActivity: handler message 4 on success, or 5 carrying an error code.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

public final class MotionDetectThread extends Thread {
	final SettingActivity activity;
	private int enable;
	
	public MotionDetectThread(SettingActivity settingactivity, int i) {
		super();
		activity = settingactivity;
		enable = i;
	}
	public final void run() {
		LogHelper.logDebug(SettingActivity.class, "SetMotionDetectThread start<<<<");
		boolean flag1 = false;
		int errCode = -1;
		Object obj;
		// activity.enabled picks the all-cameras endpoint; otherwise the request names id=0. Both
		// carry the enable value given to the constructor.
		if (activity.enabled)
			obj = NetworkFactory.getInstance().createRequest(
					NetworkFactory.baseUrl, "/camera/setmotiondetectall?", "GET", null, "enable=" + enable);
		else
			obj = NetworkFactory.getInstance()
					.createRequest(NetworkFactory.baseUrl, "/camera/setmotiondetect?", "GET", null, "id=0&enable=" + enable);
		try {
			String s = NetworkClient.fetchString(((NetworkRequest) (obj)));
			// A null body gives -1, result 1 gives the server's parsed error code, and any other
			// non-zero result also gives -1.
			if (s == null || JsonParser.getInt(s, "result") != 0) {
				errCode = s != null && JsonParser.getInt(s, "result") == 1
						? JsonParser.parseErrCode(s) : -1;
			} else {
				flag1 = true;
				activity.sendHandlerMessage(4, null);
			}
		} catch (Exception exception) {
			LogHelper.logDebug(SettingActivity.class, "SetMotionDetectThread exception:" + exception.getMessage());
			exception.printStackTrace();
		} finally {
			// Runs after exceptions too, so the screen gets one reply per run: 4 from the success
			// branch or 5 here, with -1 when the fetch threw.
			if (!flag1)
				activity.sendHandlerMessage(5, Integer.valueOf(errCode));
		}
		super.run();
	}

}
