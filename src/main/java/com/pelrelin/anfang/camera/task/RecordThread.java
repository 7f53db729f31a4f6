/*
 * Sends the camera's enable flag to /Camera/Record on a background thread and reports the outcome
 * to the optional Handler. Message 21 is posted when the reply's result is 0; otherwise message 22
 * is posted, whose obj is the parsed error code for result 1 or -1.
 */
package com.pelrelin.anfang.camera.task;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

public class RecordThread extends Thread {
	final CameraContext context;
	private boolean enable;
	private Handler handler = null;

	public RecordThread(CameraContext context, Handler handler, boolean enable) {
		this.context = context;
		this.handler = handler;
		this.enable = enable;
	}

	public void run() {
		LogHelper.logDebug(RecordThread.class, "RecordThread start<<<<");
		boolean isSended = false;
		// Stays -1 for a null reply, an unknown result value or an exception; only result 1
		// replaces it.
		int code = -1;
		// The boolean is sent as a digit, e.g. enable true with name "cam1" gives
		// "uid=cam1&enable=1".
		String urlParam = "uid=" + context.info.name + "&enable="
				+ (enable ? 1 : 0);
		NetworkRequest request = NetworkFactory.getInstance().createRequest(
				NetworkFactory.baseUrl, "/Camera/Record?", "GET", null,
				urlParam);
		try {
			String result = NetworkClient.fetchString(request);
			if (result != null
					&& JsonParser.getInt(result, "result") == 0) {
				isSended = true;
				if (handler != null) {
					Message msg = handler
							.obtainMessage(21);
					handler.sendMessage(msg);
				}
			} else if (result != null
					&& JsonParser.getInt(result, "result") == 1) {
				code = JsonParser.parseErrCode(result);
			}
		} catch (Exception e) {
			LogHelper.logDebug(RecordThread.class,
					"RecordThread exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			// failure is reported once: with the server's error code, or -1
			if (!isSended) {
				if (handler != null) {
					Message msg = handler
							.obtainMessage(22);
					msg.obj = code;
					handler.sendMessage(msg);
				}
			}
		}
		super.run();
	}

}
