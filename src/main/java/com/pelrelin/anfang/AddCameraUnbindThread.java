/*
 * Removes one camera binding by uid on a worker thread and reports the outcome to
 * AddCameraActivity through its static handler helper. The request is a GET to the shared base
 * URL, and the integer "result" field of the reply decides success. The completed flag lets the
 * finally block post the failure message once, and only when no success message was posted.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

/**
 * Calls /Camera/Remove for one uid. It reports 5 with the uid when "result" is 0; otherwise 6 with
 * no payload.
 */
final class AddCameraUnbindThread extends Thread {
	final AddCameraActivity activity;
	private String uid;

	public AddCameraUnbindThread(AddCameraActivity activity, String uid) {
		this.activity = activity;
		this.uid = uid;
	}

	@Override
    public final void run() {
        LogHelper.logDebug(SingleCameraSetActivity.class,"UnbindCameraThread start<<<<");

		// completed is set before message 5 is sent, so an exception thrown while sending 5 does
		// not also post 6.
		boolean completed = false;
		// The uid is appended without encoding and must not contain & or =.
		String arg = "uid=" + uid;
		NetworkRequest request = NetworkFactory.getInstance()
				.createRequest(NetworkFactory.baseUrl, "/Camera/Remove?", "GET", null, arg);

		try {
			String result = NetworkClient.fetchString(request);
			if (result != null) {
				int jsonResult = JsonParser.getInt(result, "result");
				if (jsonResult == 0) {
					completed = true;
					// 5: unbind succeeded
					AddCameraActivity.sendHandlerMessage(activity, 5, uid);
				}
			}
		} catch (Exception e) {
			LogHelper.logDebug(SingleCameraSetActivity.class, "UnbindCameraThread exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			// 6 covers a null response, a nonzero result and any exception.
			if (!completed) {
				// 6: unbind failed
				AddCameraActivity.sendHandlerMessage(activity, 6, null);
			}
		}
	}
}
