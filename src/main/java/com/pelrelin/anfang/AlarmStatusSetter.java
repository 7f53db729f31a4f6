/*
 * Sends the alarm on/off choice to the camera service on a background thread and reports the
 * outcome to CameraRemindWaySetActivity through its handler. Message 0 is sent when the reply's
 * result is 0. Message 1 is sent on any other result, on an exception or on a null reply. Exactly
 * one message is sent per run.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.network.NetworkClient;

import org.json.JSONObject;

public final class AlarmStatusSetter extends Thread {
    public AlarmStatusSetter(CameraRemindWaySetActivity cameraremindwaysetactivity, boolean flag) {
        super();
        this.activity = cameraremindwaysetactivity;
        this.enable = flag;
    }

    final CameraRemindWaySetActivity activity;
    private boolean enable;

    @Override
    public final void run() {
        String s;
        boolean flag;
        // When enable is true the query is "status=0", and when it is false the query is
        // "status=1"; it is passed as the last createRequest argument.
        if (enable)
            s = "status=0";
        else
            s = "status=1";
        NetworkRequest request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/setAlarmStatus?", "GET", null, s);
        // flag records that a message was already sent, so the check after the try sends message 1
        // only when the reply was null.
        flag = false;
        try {
            String s1 = NetworkClient.fetchString(request);
            com.umeng.common.a_2.d("CameraRemindWaySet", s1);
            if (s1 != null) {
                org.json.JSONObject jsonobject = new JSONObject(s1);
                if (jsonobject.getInt("result") == 0) {
                    CameraRemindWaySetActivity.sendHandlerMessage(activity, 0, null);
                    flag = true;
                } else {
                    CameraRemindWaySetActivity.sendHandlerMessage(activity, 1, null);
                    flag = true;
                }
            }
        } catch (Exception exception) {
            CameraRemindWaySetActivity.sendHandlerMessage(activity, 1, null);
            exception.printStackTrace();
            flag = true;
        }
        if (!flag)
            CameraRemindWaySetActivity.sendHandlerMessage(activity, 1, null);
    }
}
