/*
 * Sends a new interval for one camera to /Camera/SetInterval on a background thread. A reply with
 * result 0 posts message 19 to the optional Handler; any other outcome posts 20 with obj set to
 * the server's error code or -1.
 */
package com.pelrelin.anfang.camera.task;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

public class SetIntervalThread extends Thread {
	final CameraContext context;
	private Handler handler = null;
	private int interval;

	public SetIntervalThread(CameraContext context, Handler handler,
			int interval) {
		this.handler = handler;
		this.interval = interval;
		this.context = context;
	}

	public void run() {
		LogHelper.logDebug(SetIntervalThread.class,
				"SetIntervalThread start<<<<");
		boolean isSended = false;
		int code = -1;
		// The int is appended as-is with no range check here, e.g. interval 300 gives
		// "uid=<name>&interval=300".
		String urlParam = "uid=" + context.info.name + "&interval="
				+ interval;
		NetworkRequest request = NetworkFactory.getInstance().createRequest(
				NetworkFactory.baseUrl, "/Camera/SetInterval?", "GET", null,
				urlParam);
		try {
			String result = NetworkClient.fetchString(request);
			// Success is decided only by result 0; result 1 yields a parsed code, and any other
			// value leaves -1.
			if (result != null
					&& JsonParser.getInt(result, "result") == 0) {
				isSended = true;
				if (handler != null) {
					Message msg = handler
							.obtainMessage(19);
					handler.sendMessage(msg);
				}
			} else if (result != null
					&& JsonParser.getInt(result, "result") == 1) {
				code = JsonParser.parseErrCode(result);
			}
		} catch (Exception e) {
			LogHelper.logDebug(SetIntervalThread.class,
					"SetIntervalThread exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			// failure is reported once: with the server's error code, or -1
			if (!isSended) {
				if (handler != null) {
					Message msg = handler
							.obtainMessage(20);
					msg.obj = code;
					handler.sendMessage(msg);
				}
			}
		}
		super.run();
	}

}
