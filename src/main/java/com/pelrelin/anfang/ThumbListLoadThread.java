/*
 * Loads one page of image-wall thumbnails from the GetFileList endpoint on a background thread and
 * hands the results to ImageWallActivity. The parsed list is appended and a UI message code is
 * sent: 0 or 1 when showEmptyHint is false, and 145301, 145302 and then 145300 when it is true.
 * The finally block guarantees that a result code is sent when nothing was handled, and that
 * 145300 follows whenever showEmptyHint is set.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.util.ErrorCodeMapper;

import java.net.URLEncoder;
import java.util.ArrayList;

final class ThumbListLoadThread extends Thread{
    final ImageWallActivity activity;
	private int pageSize;
	private int startIndex;
	private String parentDir;
	private boolean showEmptyHint;
	private boolean cancelled = false;
	
	public ThumbListLoadThread(ImageWallActivity activity, String parentDir, int startIndex, int pageSize , boolean showEmptyHint)
	{		
	    this.activity = activity;
		this.parentDir = parentDir;
		// the page size is fixed, the pageSize argument is not used
		this.pageSize = 72;
		this.startIndex = startIndex;
		this.showEmptyHint = showEmptyHint;
	}
	
	@Override
	public void run() {	
		boolean bHandled = false;
		String warningMsg = null;
		try {
			LogHelper.logDebug(ImageWallActivity.class, "RefreshImageWallThumbThread--GetFileList? start");
			// Builds the query string. For example, startIndex 0 gives
			// "parentDir=…&start=0&limit=72&orderBy=…", sorted by extension and then newest first.
			String url = "parentDir=" + URLEncoder.encode(parentDir, "UTF-8") + "&start=" + startIndex + "&limit=" + pageSize + "&orderBy=" +URLEncoder.encode("ext desc,createTime desc", "UTF-8");
			// URLEncoder encodes spaces as '+', so "ext desc" becomes "ext+desc" and then
			// "ext%20desc". A literal '+' is already encoded as %2B, so it is not affected.
			url = url.replace("+", "%20");
			String strResult = NetworkClient.fetchString(NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/GetFileList?",
					"GET", null, url));
			ArrayList thumbsList = null;
			if (strResult != null) {
				thumbsList = JsonParser.parseImageWall(strResult);
			}
			if (thumbsList != null) {
				LogHelper.logDebug(ImageWallActivity.class, "RefreshImageWallThumbThread--thumbsList.size():" + thumbsList.size());
			}
			// Returning here skips appendItems, but the finally block still runs with bHandled
			// false, so code 1 (with a null warning) or 145301 is sent.
			if (cancelled) {
				return;
			}
			if (thumbsList != null && thumbsList.size() > 0) {
				bHandled = true;
				activity.appendItems(thumbsList);
				if (showEmptyHint) {
					activity.sendUiMessage(145301, null);
				} else {
					activity.sendUiMessage(0, null);
				}
			} else if(thumbsList != null && thumbsList.size() == 0){
				if (showEmptyHint) {
					activity.sendUiMessage(145302, null);
					activity.setNoMore();
					bHandled = true;
				} else {
					warningMsg = activity.getString(R.string.get_today_files_thumb_list_zero);
				}
			} else {
				// parseErrCode returns -1 when no error code can be read, and that case uses the
				// generic failure text. It is also reached when strResult is null.
				if (JsonParser.parseErrCode(strResult) != -1) {
					warningMsg = activity.getString(ErrorCodeMapper.errorCodeToStringRes(JsonParser.parseErrCode(strResult)));
				} else {
					warningMsg = activity.getString(R.string.get_today_files_thumb_list_failed);
				}
			}
		}catch(Exception ex) {
			LogHelper.logDebug(ImageWallActivity.class, "RefreshImageWallThumbThread--GetFileList? exception:" + ex.getMessage());
			ex.printStackTrace();
			// When the exception happened, an unavailable network is reported in place of the
			// generic failure text.
			if (!CommonUtils.isNetworkAvailable(this.activity.activityContext)) {
				warningMsg = activity.getString(R.string.network_not_available);
			} else {
				warningMsg = activity.getString(R.string.get_today_files_thumb_list_failed);
			}
		} finally {
			// Unhandled outcomes send code 1 with the warning text when showEmptyHint is false,
			// and 145301 otherwise.
			if (!bHandled) {
				if (!showEmptyHint) {
					activity.sendUiMessage(1, warningMsg);
				} else {
					activity.sendUiMessage(145301, null);
				}
			}
			if (showEmptyHint) {
				activity.sendUiMessage(145300, null);
			}
		}
	}
}
