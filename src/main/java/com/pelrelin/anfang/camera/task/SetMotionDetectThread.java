/*
 * Sets motion detection on a background thread, either for the context's camera or, when
 * allDevices is true, through the setmotiondetectall endpoint, which takes no uid. The reply is
 * judged by its result field: 0 posts message 4 to the optional Handler, and anything else posts 5
 * with obj holding the parsed error code or -1.
 */
package com.pelrelin.anfang.camera.task;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

public class SetMotionDetectThread extends Thread {
	final CameraContext context;
	private int enabled;
	private int sensitivity;
	private Handler handler;
	private boolean allDevices;

	public SetMotionDetectThread(CameraContext context, Handler handler,
			int enabled, int sensitivity, boolean allDevices) {
		this.context = context;
		this.enabled = enabled;
		this.sensitivity = sensitivity;
		this.allDevices = allDevices;
		this.handler = handler;
	}

	public void run() {
		LogHelper.logDebug(SetMotionDetectThread.class,
				"SetMotionDetectThread start<<<<");
		boolean isSended = false;
		int code = -1;
		NetworkRequest request;
		// The allDevices branch sends no uid and never reads the context, so only the per-camera
		// branch needs context.info to be set. Both branches send the sensitivity under the key
		// "sensitive", not "sensitivity".
		if (allDevices) {
			String urlParam = "enable=" + enabled + "&sensitive="
					+ sensitivity;
			request = NetworkFactory.getInstance().createRequest(
					NetworkFactory.baseUrl, "/camera/setmotiondetectall?",
					"GET", null, urlParam);
		} else {
			// E.g. enabled 1 and sensitivity 3 give "uid=<name>&enable=1&sensitive=3"; the values
			// are passed through without validation.
			String urlParam = "uid=" + context.info.name + "&enable="
					+ enabled + "&sensitive=" + sensitivity;
			request = NetworkFactory.getInstance().createRequest(
					NetworkFactory.baseUrl, "/Camera/SetMotionDetect?", "GET",
					null, urlParam);
		}

		try {
			String result = NetworkClient.fetchString(request);
			if (result != null
					&& JsonParser.getInt(result, "result") == 0) {
				isSended = true;
				if (handler != null) {
					Message msg = handler
							.obtainMessage(4);
					handler.sendMessage(msg);
				}
			} else if (result != null
					&& JsonParser.getInt(result, "result") == 1) {
				code = JsonParser.parseErrCode(result);
			}
		} catch (Exception e) {
			LogHelper.logDebug(SetMotionDetectThread.class,
					"SetMotionDetectThread exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			// failure is reported once: with the server's error code, or -1
			if (!isSended) {
				if (handler != null) {
					Message msg = handler
							.obtainMessage(5);
					msg.obj = code;
					handler.sendMessage(msg);
				}
			}
		}
		super.run();
	}
}
