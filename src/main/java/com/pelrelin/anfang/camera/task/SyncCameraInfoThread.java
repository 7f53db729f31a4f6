/*
 * Sends a list of target strings for one camera to /Camera/SyncCameraInfo on a background thread
 * and reports to the optional Handler. Message 23 is posted when the reply's result is 0;
 * otherwise 24 is posted with obj set to the parsed error code or -1.
 */
package com.pelrelin.anfang.camera.task;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;

public class SyncCameraInfoThread extends Thread {
	final CameraContext context;
	private Handler handler = null;
	private String[] targets;

	public SyncCameraInfoThread(CameraContext context, Handler handler,
			String[] targets) {
		this.context = context;
		this.handler = handler;
		this.targets = targets;
	}

	public void run() {
		LogHelper.logDebug(SyncCameraInfoThread.class,
				"SyncCameraInfoThread start<<<<");
		boolean isSended = false;
		int code = -1;
		// The targets go out as one JSON array, URL-encoded as UTF-8 so quotes and commas survive
		// the query string, e.g. {"a","b"} becomes ["a","b"] and then %5B%22a%22%2C%22b%22%5D.
		JSONArray array = new JSONArray(Arrays.asList(targets));
		String target = array.toString();
		String encodeTarget;
		String urlParam = null;
		try {
			encodeTarget = URLEncoder.encode(target, "UTF-8");
			urlParam = String.format("uid=%s&target=%s", context.info.name,
					encodeTarget);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		NetworkRequest request = NetworkFactory.getInstance().createRequest(
				NetworkFactory.baseUrl, "/Camera/SyncCameraInfo?", "GET",
				null, urlParam);
		try {
			String result = NetworkClient.fetchString(request);
			if (result != null
					&& JsonParser.getInt(result, "result") == 0) {
				isSended = true;
				if (handler != null) {
					Message msg = handler
							.obtainMessage(23);
					handler.sendMessage(msg);
				}
			} else if (result != null
					&& JsonParser.getInt(result, "result") == 1) {
				code = JsonParser.parseErrCode(result);
			}
		} catch (Exception e) {
			LogHelper.logDebug(SyncCameraInfoThread.class,
					"SyncCameraInfoThread exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			// failure is reported once: with the server's error code, or -1
			if (!isSended) {
				if (handler != null) {
					Message msg = handler
							.obtainMessage(24);
					msg.obj = code;
					handler.sendMessage(msg);
				}
			}
		}
		super.run();
	}

}
