/*
 * Fetches the camera list from /Camera/List on a background thread, stores the parsed list in the
 * activity's cameraList and signals the handler. Message 9 means a non-empty list, 11 an empty one
 * and 10 any failure. The handler treats all three by hiding the loading layout and showing the
 * list view.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

final class CameraListThread extends Thread {
    final CameraManageActivity activity;

    CameraListThread(CameraManageActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void run() {
        LogHelper.logDebug(CameraManageActivity.class, "GetCameraListThread start<<<<");
        boolean threadReturn = false;
        // The list is cleared first, so after a failed fetch cameraList stays null rather than
        // keeping the previous list.
        activity.cameraList = null;
        NetworkRequest request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/List?", "GET", null, null);
        try {
            String result = NetworkClient.fetchString(request);
            LogHelper.logDebug(CameraManageActivity.class, "result:" + result);
            if (result != null && JsonParser.getInt(result, "result") == 0) {
                activity.cameraList = JsonParser.parseCameraList(result);
                LogHelper.logDebug(CameraManageActivity.class, "cameraList.size:" + activity.cameraList.size());
                threadReturn = true;
                // threadReturn is set before this branch, so an empty list counts as success and
                // the finally block sends no message 10.
                if (activity.cameraList.size() == 0) {
                    CameraManageActivity.sendHandlerMessage(activity, 11, null);
                } else {
                    CameraManageActivity.sendHandlerMessage(activity, 9, null);
                }
            }
        } catch (Exception e) {
            LogHelper.logDebug(SurfaceVideoActivity.class, "exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (!threadReturn)
                CameraManageActivity.sendHandlerMessage(activity, 10, null);
        }
        super.run();
    }
}
