/*
 * Renames a camera on the server away from the UI thread and reports the outcome to
 * SingleCameraSetActivity. run builds a query from the activity's camera uid and the URL-encoded
 * alias and sends GET /Camera/Rename. On a JSON result of 0 it updates the alias that
 * CameraManager holds at cameraIndex and posts code 10. Every other outcome, including a null
 * response or an exception, posts code 11 from the finally block.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.camera.search.CameraManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class RenameCameraThread extends Thread {
	private String alias;
	private int cameraIndex;
	final SingleCameraSetActivity activity;
	
	public RenameCameraThread(SingleCameraSetActivity activity, int cameraIndex, String alias) {
		super();
		this.activity = activity;
		this.cameraIndex = cameraIndex;
		this.alias = alias;
	}
	
	@Override
	public final void run() {
		LogHelper.logDebug(SingleCameraSetActivity.class, "RenameThread start<<<<");
		boolean result = false;
		String content = "";
		try {
			// Encoding keeps spaces and symbols from splitting the query; for example, "Front
			// door" becomes Front+door. If encoding throws, content stays an empty string and the
			// request is still sent.
			content = "uid=" + activity.cameraUid + "&alias=" + URLEncoder.encode(alias, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogHelper.logError(CameraManageActivity.class, "RenameThread---UnsupportedEncodingException");
			e.printStackTrace();
		}
		NetworkRequest request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/Rename?", "GET", null, content);
		try {
			String response = NetworkClient.fetchString(request);
			if (response != null) {
				int i = JsonParser.getInt(response, "result");
				if (0 == i) {
					result = true;
					CameraManager.getInstance().getCameraInfoAt(cameraIndex).alias = alias;
					activity.sendMessage(10, cameraIndex);
				}
			}
		} catch (Exception e) {
			LogHelper.logDebug(SingleCameraSetActivity.class, "RenameThread exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (!result) {
				activity.sendMessage(11, cameraIndex);
			}
		}
		super.run();
	}
}
