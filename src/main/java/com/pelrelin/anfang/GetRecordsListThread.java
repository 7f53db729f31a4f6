/*
 * Loads the folder list for the camera named activity.name from Camera/RecordsList in the
 * background and stores the parsed list in activity.items. It then signals the activity: message 0
 * for a non-empty list, 2 for an empty one, and 1 with an error code otherwise. The code is -1
 * when cancelled or when the reply is empty, and 10001 for an exception.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.util.AppLogger;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

final class GetRecordsListThread extends Thread {
    final SingleCameraFolderActivity activity;
    /**
     * Checked once, before the fetch; setting it after the request has started does not stop
     * parsing or the messages that follow.
     */
    boolean cancelled;

    public GetRecordsListThread(SingleCameraFolderActivity activity) {
        super();
        cancelled = false;
        this.activity = activity;
    }

    @Override
    public final void run() {
        LogHelper.logDebug(SingleCameraFolderActivity.class, "GetSingleCameraRecordsListThread start>>>>>> muid:" + activity.uid);
        // items is replaced with an empty list before the request, so on every failure path the
        // activity is left with no entries rather than stale ones.
        activity.items = new ArrayList();
        String msg = "name=" + URLEncoder.encode(String.valueOf(activity.name));
        NetworkFactory.getInstance();
        NetworkRequest request = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/Camera/RecordsList?", "GET",
                null, msg);
        boolean isSuccess = false;
        int errorCode = -1;
        try {
            if (!cancelled) {
                String result = NetworkClient.fetchString(request);
                AppLogger.debug(CameraFileListsActivity.class, (new StringBuilder()).append("GetRecordsListThread result:").append(result).toString());
                if (result != null && result.length() != 0) {
                    JSONObject object = new JSONObject(result);
                    int mruserid = object.getInt("result");
                    // Result 0 means success, and the folders are parsed from the whole reply
                    // string.
                    if (mruserid == 0) {
                        activity.items = JsonParser.parseFolders(result);
                        isSuccess = true;
                        if (activity.items.size() > 0) {
                            activity.sendHandlerMessage(0, null);
                            return;
                        }

                        if (activity.items.size() == 0) {
                            activity.sendHandlerMessage(2, null);
                            return;
                        }
                        return;
                    } else {
                        errorCode = object.getInt("errCode");
                    }
                }
            }
            // Reached when cancelled, on an empty reply or on a non-zero result; errorCode is
            // still -1 in the first two cases.
            activity.sendHandlerMessage(1, Integer
                    .valueOf(errorCode));
            return;
        } catch (Exception e) {
            LogHelper.logDebug(SingleCameraFolderActivity.class, "GetSingleCameraRecordsListThreadistsThread Exception");
            errorCode = 10001;
            e.printStackTrace();
        }
        // If the exception came after a successful parse, for example from the size checks or from
        // sending, no message is sent at all.
        if (!isSuccess) {
        	activity.sendHandlerMessage(1, Integer.valueOf(errorCode));
        }
        return;
    }
}
