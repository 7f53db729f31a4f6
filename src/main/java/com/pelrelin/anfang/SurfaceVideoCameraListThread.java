/*
 * Refreshes SurfaceVideoActivity's static cameraInfos list from /Camera/List. It first calls
 * releaseCameras on the activity, then, unless the activity is stopped, fetches and parses the
 * list and posts handler messages. loginPending doubles as the success marker shared between the
 * try and finally blocks. It becomes true only after a list was parsed and 52 or 54 was posted.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

/**
 * Fetches the camera list off the main thread. Each run that is not stopped posts exactly one
 * follow-up: 53 with the result code, or 55 once a list was parsed.
 */
final class SurfaceVideoCameraListThread extends Thread {
	final SurfaceVideoActivity activity;

	SurfaceVideoCameraListThread(SurfaceVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// releaseCameras runs on every start, before the stopped check, so it happens even when
		// nothing is fetched.
		SurfaceVideoActivity.releaseCameras(activity);
		// When the activity is stopped, nothing is fetched and no message is posted.
		if (!activity.stopped) {
			LogHelper.logDebug(SurfaceVideoActivity.class,
					"GetCameraListThread start<<<<");
			int resultCode = -1;
			// The flag is reset first, so the finally block reports 53 unless a list was parsed.
			activity.loginPending = false;
			String restResultString = null;
			NetworkRequest request = NetworkFactory.getInstance().createRequest(
					NetworkFactory.baseUrl,
					"/Camera/List?",
					"GET", null, null);

			try {
				restResultString = NetworkClient.fetchString(request);
				LogHelper.logDebug(SurfaceVideoActivity.class,
						"result:"+restResultString);
				
				// Result 0 is success. Result 1 carries an error code. Any other result, or a null
				// body, leaves resultCode at -1.
				if (restResultString != null
						&& JsonParser.getInt(restResultString,
								"result") == 0) {
					// cameraInfos is static, so the parsed list is shared by every
					// SurfaceVideoActivity instance.
					SurfaceVideoActivity.cameraInfos = JsonParser
							.parseCameraList(restResultString);
					LogHelper.logDebug(SurfaceVideoActivity.class,
							"cameraList.size:"+SurfaceVideoActivity.cameraInfos.size());
					// An empty list posts 54 (no camera). Any other list posts 52.
					if (SurfaceVideoActivity.cameraInfos != null
							&& SurfaceVideoActivity.cameraInfos.size() == 0) {
						SurfaceVideoActivity.postMessage(activity, 54,
								null);
						// A successful parse therefore posts two messages: 52 or 54 here, then 55
						// from the finally block.
						activity.loginPending = true;
					} else {
						SurfaceVideoActivity.postMessage(activity, 52,
								null);
						activity.loginPending = true;
					}
				} else {
					if (restResultString != null
							&& JsonParser.getInt(restResultString,
									"result") == 1) {
						// parseErrCode reads the server's error code for result 1, and that code
						// travels with message 53.
						resultCode = JsonParser
								.parseErrCode(restResultString);
					}
				}
			} catch (Exception e) {
				LogHelper.logDebug(SurfaceVideoActivity.class,
						"exception:"+e.getMessage());
				// On any exception the list is cleared to null, and 53 is still posted from the
				// finally block.
				SurfaceVideoActivity.cameraInfos = null;
				e.printStackTrace();
			} finally {
				if (!activity.loginPending) {
					SurfaceVideoActivity.postMessage(activity, 53,
							resultCode);
				} else {
					SurfaceVideoActivity.postMessage(activity,
							55,
							null);
				}
			}
			// This thread was built without a Runnable, so Thread.run does nothing here.
			super.run();
			return;
		}
	}
}
