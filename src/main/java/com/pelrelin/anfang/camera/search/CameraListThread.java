/*
 * Fetches the account's camera list with a GET to /Camera/List? and passes every result to the
 * listeners in owner.cameraListListeners via onCameraListResult. A successful reply is first
 * handed to owner.syncCameras. The error code is -1 on success, the parsed code for result 1, 20
 * for result 20, and 12 for a null reply, any other result or an exception.
 */
package com.pelrelin.anfang.camera.search;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import java.util.ArrayList;

final class CameraListThread extends Thread {
	final CameraManager owner;

	CameraListThread(CameraManager cameramanager) {
		super();
		owner = cameramanager;
	}

	@Override
	public final void run() {
		int errCode = -1;
		LogHelper.logDebug(CameraManager.class, "GetCameraListThread start<<<<");
		NetworkFactory.getInstance();
        NetworkRequest request = NetworkFactory.createRequest(
				NetworkFactory.baseUrl, "/Camera/List?",
				"GET", null, null);
		// Starts empty so that a failure before parsing still gives listeners a list rather than
		// null.
		ArrayList cameraList = new ArrayList();
		try {
			String json = NetworkClient.fetchString(request);
			LogHelper.logDebug(CameraManager.class, "GetCameraListThread result:"+json);
			// Result 0 means success. The parsed list goes to syncCameras before the
			// listeners see it.
			if (json != null && 0 == JsonParser.getInt(json, "result")) {
				cameraList = JsonParser.parseCameraList(json);
				owner.syncCameras(cameraList);
				LogHelper.logDebug(CameraManager.class, "cameraList.size:"+cameraList.size());
				if (cameraList != null) {
					cameraList.size();
				}
			} else {
				if (json != null
						&& 1 == JsonParser.getInt(json, "result")) {
					errCode = JsonParser.parseErrCode(json);
				} else if (json != null
						&& 20 == JsonParser.getInt(json, "result")) {
					errCode = 20;
				} else {
					errCode = 12;
				}
			}
		} catch (Exception e) {
			// On an exception, errCode becomes 12 as for no reply, and listeners get the list as
			// far as it was assigned.
			errCode = 12;
			LogHelper.logDebug(CameraManager.class, "GetCameraListThread exception:"+e.getMessage());
			e.printStackTrace();
		} finally {
			// Running in finally means each listener is called once per run, whether or not the
			// request threw.
			int k = 0;
			for (; k <owner.cameraListListeners.size(); k++) {
				CameraSearchListener cameraListListener = (CameraSearchListener) owner.cameraListListeners
						.get(k);
				cameraListListener.onCameraListResult(cameraList, errCode);
			}
		}
		// The thread was built with no Runnable, so Thread.run does nothing here.
		super.run();
	}
}
