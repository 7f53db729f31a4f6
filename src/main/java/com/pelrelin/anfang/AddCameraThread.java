/*
 * Binds one camera on a background thread. It sends the camera's uid and name as a GET request to
 * the Add_Ex endpoint, reads the integer "result" from the JSON reply, and reports back through
 * AddCameraActivity.sendHandlerMessage. A result of 0 sends what 3 with the uid, which
 * BindCameraHandler uses to set the matching item's bind state to 1. A null reply, a non-zero
 * result or an exception inside the try sends what 4.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.Structure;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import java.net.URLEncoder;

public final class AddCameraThread extends Thread {
	final AddCameraActivity activity;
	Structure.CameraListItem camera;

	public AddCameraThread(AddCameraActivity activity,
			Structure.CameraListItem camera) {
		this.activity = activity;
		this.camera = camera;
	}

	@Override
	public final void run() {
		LogHelper.logDebug(CameraManager.class, "AddCameraListThread start<<<<");

		// Set only after a result of 0; the finally block reads it, so the failure message goes
		// out once on every other path through the try.
		boolean completed = false;
		// Values are URL-encoded, so a name may hold spaces, & or =. The list item carries no
		// manufacturer, hardware or version, so only uid and alias are sent.
		String arg = "uid=" + URLEncoder.encode(camera.getUid())
				+ "&alias=" + URLEncoder.encode(camera.getName());
		NetworkRequest request = NetworkFactory.getInstance()
				.createRequest(NetworkFactory.baseUrl, "/Camera/Add_Ex?", "GET", null, arg);

		try {
			String result = NetworkClient.fetchString(request);
            LogHelper.logDebug(CameraManager.class, "AddCameraListThread result:" + result);
			if (result != null) {
				int jsonResult = JsonParser.getInt(result, "result");
				if (jsonResult == 0) {
					completed = true;
					// 3: bind succeeded
					AddCameraActivity.sendHandlerMessage(activity, 3, camera.getUid());
				}
			}
		} catch (Exception e) {
            LogHelper.logDebug(CameraManager.class, "AddCameraListThread exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			if(!completed){
				// 4: bind failed
				AddCameraActivity.sendHandlerMessage(activity, 4, null);
			}
		}
	}
}
