/*
 * Deletes the media item at the activity's current position on the server from a background thread
 * and reports through activity.postMessage: 0 with the bean on success, 1 with an optional error
 * text otherwise. On success it also lowers the image or the video count, chosen by the file
 * name's extension. mediaList and position are read from the activity several times during the
 * run, so both must stay unchanged until the result is posted, or the counts and the posted bean
 * may refer to a different item.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.util.ErrorCodeMapper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

final class MediaDeleteThread extends Thread {
	final MediaDetailActivity activity;
	MediaDeleteThread(MediaDetailActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// set once a result has been reported; otherwise a failure is reported in finally
		boolean handled = false;
		LogHelper.logDebug(
				MediaDetailActivity.class,
				"DeleteMediaThread start");
		try {
			ImageWallThumbsBean bean = (ImageWallThumbsBean) activity.mediaList
					.get(activity.position);
			// URLEncoder encodes spaces as +, so each + is turned into %20. Example: a path "a
			// b.jpg" becomes path=a%20b.jpg.
			String str = "path=" + URLEncoder.encode(bean.getPath(), "UTF-8");
			str = str.replace("+", "%20");
			String ret = NetworkClient.fetchString(NetworkFactory
					.getInstance().createRequest(
							NetworkFactory.baseUrl,
							"/Remove?", "GET", null,
							str));
			LogHelper.logDebug(
					MediaDetailActivity.class,
					"DeleteMediaThread result:" + ret);
			// A null or empty response posts nothing here, and the finally block then reports
			// failure with no text.
			if ((ret != null) && (ret.length() != 0)) {
				JSONObject json = new JSONObject(ret);
				int result = json.getInt("result");
				if (result == 0) {
					handled = true;
					ArrayList<ImageWallThumbsBean> mediaList = activity.mediaList;
					int position = activity.position;
					if (CommonUtils.isImageExtension(((ImageWallThumbsBean) mediaList
							.get(position)).getName())) {
						activity.imageCount = (-1 + activity.imageCount);
					} else {
						activity.videoCount = (-1 + activity.videoCount);
					}
					activity.postMessage(0, activity.mediaList
							.get(activity.position));
				} else {
					String errorMessage = null;
					// An unmapped error code leaves errorMessage null, and the failure is posted
					// without text.
					int messageRes = ErrorCodeMapper.errorCodeToStringRes(JsonParser.parseErrCode(ret));
					if (messageRes != -1)
						errorMessage = activity.getString(messageRes);
					handled = true;
					activity.postMessage(1, errorMessage);
				}
			}
		} catch (Exception e) {
			LogHelper.logDebug(
					MediaDetailActivity.class,
					"DeleteMediaThread Exception");
			e.printStackTrace();
		} finally {
			if (!handled)
				activity.postMessage(1, null);
		}
	}
}
