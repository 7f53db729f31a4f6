/*
 * Pushes a record configuration for one camera to /Camera/SetRecordConfig on a background thread
 * and tells the optional Handler the outcome. Message 15 is posted when the reply's result is 0;
 * otherwise message 16 is posted with the error code (for result 1) or -1 in obj.
 */
package com.pelrelin.anfang.camera.task;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.bean.CameraConfig;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

public class SetCameraConfigThread extends Thread {
	final CameraContext context;
	private CameraConfig config;
	private Handler handler = null;

	public SetCameraConfigThread(CameraContext context, Handler handler,
			CameraConfig config) {
		this.config = config;
		this.handler = handler;
		this.context = context;
	}

	public void run() {
		LogHelper.logDebug(SetCameraConfigThread.class,
				"SetCameraConfigThread start<<<<");
		boolean isSended = false;
		int code = -1;
		// A null config ends the thread before any request is made and no message of either kind
		// is posted, so a caller waiting on 15 or 16 hears nothing.
		if (config == null) {
			return;
		}
		String urlParam = "uid=" + context.info.name + "&streamid="
				+ config.state;

		// Optional parts are appended only when set, and index counts as a duration only above 0.
		// E.g. state 2, index 60, summary null and title "rec" give
		// "uid=<name>&streamid=2&duration=60&path=rec".
		if (config.index > 0) {
			urlParam = urlParam + "&duration=" + config.index;
		}
		if (config.summary != null) {
			urlParam = urlParam + "&filename=" + config.summary;
		}
		if (config.title != null) {
			urlParam = urlParam + "&path=" + config.title;
		}
		NetworkRequest request = NetworkFactory.getInstance().createRequest(
				NetworkFactory.baseUrl, "/Camera/SetRecordConfig?", "GET",
				null, urlParam);
		try {
			String result = NetworkClient.fetchString(request);
			if (result != null
					&& JsonParser.getInt(result, "result") == 0) {
				isSended = true;
				if (handler != null) {
					Message msg = handler
							.obtainMessage(15);
					handler.sendMessage(msg);
				}
			} else if (result != null
					&& JsonParser.getInt(result, "result") == 1) {
				code = JsonParser.parseErrCode(result);
			}
		} catch (Exception e) {
			LogHelper.logDebug(SetCameraConfigThread.class,
					"SetCameraConfigThread exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			// failure is reported once: with the server's error code, or -1
			if (!isSended) {
				if (handler != null) {
					Message msg = handler
							.obtainMessage(16);
					msg.obj = code;
					handler.sendMessage(msg);
				}
			}
		}
		super.run();
	}

}
