/*
 * Runs one GET to /Camera/GetInfo for the context's camera on its own thread and reports back
 * through the optional Handler. A reply whose "result" is 0 counts as success and is posted as
 * message 25, carrying the raw reply string. Any other outcome posts message 26 with an Integer
 * code. Nothing is posted when the handler is null.
 */
package com.pelrelin.anfang.camera.task;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

public class GetCameraInfoThread extends Thread {
	final CameraContext context;
	private Handler handler = null;

	public GetCameraInfoThread(CameraContext context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void run() {
		LogHelper.logDebug(GetCameraInfoThread.class,
				"GetCameraInfoThread start<<<<");
		boolean isSended = false;
		// Stays -1 unless the server answers with result 1, so a null reply, another result value
		// or an exception all report -1.
		int code = -1;
		String urlParam = "uid=" + context.info.name;
		NetworkRequest request = NetworkFactory.getInstance().createRequest(
				NetworkFactory.baseUrl, "/Camera/GetInfo?", "GET", null,
				urlParam);
		try {
			String result = NetworkClient.fetchString(request);
			if (result != null
					&& JsonParser.getInt(result, "result") == 0) {
				isSended = true;
				if (handler != null) {
					Message msg = handler
							.obtainMessage(25);
					if (result != null) {
						msg.obj = result;
					}
					handler.sendMessage(msg);
				}
			} else if (result != null
					&& JsonParser.getInt(result, "result") == 1) {
				code = JsonParser.parseErrCode(result);
			}
		} catch (Exception e) {
			LogHelper.logDebug(GetCameraInfoThread.class,
					"GetCameraInfoThread exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			// failure is reported once: with the server's error code, or -1
			if (!isSended) {
				if (handler != null) {
					Message msg = handler
							.obtainMessage(26);
					msg.obj = code;
					handler.sendMessage(msg);
				}
			}
		}
		super.run();
	}

}
