/*
 * Turns monitoring on for one camera from the activity's cameraList on a background thread and
 * reports back through the activity's handler. The camera id at cameraIndex is sent to
 * /camera/open. A zero result field sends message 5 with the index, and anything else sends
 * message 6.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

final class CameraOpenThread extends Thread {
    final CameraManageActivity activity;
    private int cameraIndex;

    public CameraOpenThread(CameraManageActivity activity_, int position) {
        activity = activity_;
        cameraIndex = position;
    }

    @Override
    public final void run() {
        LogHelper.logDebug(CameraManageActivity.class, "OpenThread start<<<<");
        boolean threadReturn = false;
        // This lookup runs before the try block, so an index outside the list ends the thread
        // without sending message 5 or 6.
        String param = "id="+activity.cameraList.get(cameraIndex).id;
        NetworkRequest request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/camera/open?", "GET", null, param);
        try {

            String result = NetworkClient.fetchString(request);

            if (result != null && JsonParser.getInt(result, "result") == 0) {
                threadReturn = true;
                CameraManageActivity.sendHandlerMessage(activity, 5, cameraIndex);
            }
        } catch (Exception e) {
            LogHelper.logDebug(CameraManageActivity.class, "OpenThread exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (!threadReturn)
                CameraManageActivity.sendHandlerMessage(activity, 6, cameraIndex);
        }
        super.run();
    }
}
