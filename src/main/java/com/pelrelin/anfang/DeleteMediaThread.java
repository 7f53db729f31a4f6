/*
 * Runs off the UI thread to ask the server to delete the recording at activity.filePath. It sends
 * a GET to "/Remove?" on activity.serverUrl with the encoded path, reads the JSON reply and
 * reports through activity.sendUiMessage: code 1 for success, 2 for failure. VideoDeleteHandler
 * switches on these same two codes. The sent flag and the finally block make sure a failure
 * message still goes out when encoding, the request or JSON parsing throws before any result was
 * sent.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.util.ErrorCodeMapper;

import java.net.URLEncoder;

import org.json.JSONObject;

final class DeleteMediaThread extends Thread {

	final VideoPlayActivity activity;

	DeleteMediaThread(VideoPlayActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// 是否已发出结果消息
		boolean sent = false;
		LogHelper.logDebug(VideoPlayActivity.class, "DeleteMediaThread start");

		try {

			// filePath is rewritten in place into the query string, e.g. "a b.mp4" becomes
			// "path=a+b.mp4" here and "path=a%20b.mp4" after the replace below.
			activity.filePath = "path="
					+ URLEncoder.encode(activity.filePath, "UTF-8");

			// 录像文件名中的空格编码为%20
			activity.filePath = activity.filePath.replace("+", "%20");
			NetworkRequest request = NetworkFactory.getInstance()
					.createRequest(activity.serverUrl, "/Remove?", "GET", null,
							activity.filePath);

			String json = NetworkClient.fetchString(request);

			LogHelper.logDebug(VideoPlayActivity.class,
					"DeleteMediaThread result:" + json);
			if (json != null && json.length() != 0) {

				JSONObject jsonObject = new JSONObject(json);
				String errorMsg = null;
				// A nonzero result maps the parsed error code to a string resource; when the
				// mapper returns -1 the failure message carries null text.
				if (jsonObject.getInt("result") != 0) {

					int messageRes = ErrorCodeMapper.errorCodeToStringRes(JsonParser.parseErrCode(json));
					if (messageRes != -1) {
						errorMsg = activity.getString(messageRes);
					}
					sent = true;
					activity.sendUiMessage(2,errorMsg);


				} else {

					sent = true;
					activity.sendUiMessage(1, null);

				}
			}else{
				
				// A null or empty reply also counts as a failure.
				sent = true;
				activity.sendUiMessage(2,null);
			}

		} catch (Exception e) {

			LogHelper.logDebug(VideoPlayActivity.class,
					"DeleteMediaThread Exception");
			e.printStackTrace();

		} finally {

			if (!sent) {
				activity.sendUiMessage(2,null);
			}
		}
	}

}
