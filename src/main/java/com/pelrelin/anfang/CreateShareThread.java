/*
 * Background thread that asks the device's HTTP service to create a non-public share for one file
 * path and reports back through the activity. On success, message 7 carries the share info parsed
 * from the response. Otherwise the finally block posts message 8 with an error code whenever flag
 * is still false.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.Choice;
import com.pelrelin.anfang.bean.DeviceConfig;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import org.json.JSONObject;

final class CreateShareThread extends Thread {
	final CameraFileListsActivity activity;
	Choice fileInfo;

	public CreateShareThread(CameraFileListsActivity activity, Choice fileInfo) {
		super();
		this.activity = activity;
		this.fileInfo = fileInfo;
	}

	@Override
	public final void run() {
		LogHelper.logDebug(SingleCameraFolderActivity.class,
				"CreateFileShareThread start>>>>>> path:" + fileInfo.label);
		boolean flag = false;
		// The label goes into the query exactly as stored, followed by a fixed public=false
		// parameter.
		String param = "path="
				+ fileInfo.label + "&public=false";

		NetworkFactory.getInstance();
		NetworkRequest request = NetworkFactory.createRequest(
				NetworkFactory.baseUrl,
				"/CreateShare?", "GET", null, param);
		// The code stays -1 for a null or empty response, and 10001 replaces it for any exception.
		int problemCode = -1;
		try
		{
			String response = NetworkClient
					.fetchString(request);

			// an empty response is reported with the default code
			if ((response != null) && (response.length() != 0)) {
				JSONObject jsonObject = new JSONObject(
						response);

				// A result of 0 means success. Any other value reports errCode, e.g. result 1 with
				// errCode 5 leads to message 8 carrying 5.
				if (jsonObject.getInt("result") == 0) {
					// Once flag is set, the finally block posts no failure message, even if
					// parsing below throws.
					flag = true;

					DeviceConfig shareInfo = JsonParser
							.parseShareInfo(response);

					this.activity.postMessage(7, shareInfo);
				} else {
					problemCode = jsonObject
							.getInt("errCode");
				}
			}
		} catch (Exception ex) {
			LogHelper
					.logDebug(SingleCameraFolderActivity.class,
							"CreateFileShareThread Exception");
			// 10001 covers every exception, whether from the request, JSON parsing or a missing
			// key.
			problemCode = 10001;
			ex.printStackTrace();
		} finally {
			if (!flag)
			{
				this.activity.postMessage(8,
						Integer.valueOf(problemCode));
			}
		}
	}
}
