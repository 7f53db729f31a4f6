/*
 * Closes monitoring on one camera from the activity's list on a background thread and reports the
 * outcome to the activity's handler. The camera id at cameraIndex is sent to /camera/close. A zero
 * result field sends message 7 with the index, and anything else sends message 8.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

final class CameraCloseThread extends Thread {
    final CameraManageActivity activity;
    private int cameraIndex;

    public CameraCloseThread(CameraManageActivity activity_, int position) {
        activity = activity_;
        cameraIndex = position;
    }

    @Override
    public final void run() {
        LogHelper.logDebug(CameraManageActivity.class, "CloseThread start<<<<");
        boolean threadReturn = false;
        String param = "id="+activity.cameraList.get(cameraIndex).id;
        NetworkRequest request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/camera/close?", "GET", null, param);
        try {
            String result = NetworkClient.fetchString(request);
            // A null reply, a nonzero result or any exception leaves threadReturn false, so the
            // finally block sends exactly one failure message.
            if (result != null && JsonParser.getInt(result, "result") == 0) {
                threadReturn = true;
                CameraManageActivity.sendHandlerMessage(activity, 7, cameraIndex);
            }
        } catch (Exception e) {
            LogHelper.logDebug(CameraManageActivity.class, "CloseThread exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (!threadReturn)
                CameraManageActivity.sendHandlerMessage(activity, 8, cameraIndex);
        }
        // No Runnable was given to the Thread constructor, so this call does nothing.
        super.run();
    }
}
