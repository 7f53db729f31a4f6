package com.pelrelin.anfang.request;

import android.content.Context;
import android.os.Handler;

import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import java.util.ArrayList;

/**
 * The box's device (camera) list request. send() runs it off the main thread and posts to the
 * handler 52 with the list in obj, 54 for an empty list, or 53 with the box's error code (-1 when
 * there is none).
 */
public final class DeviceListRequest {
    private final Handler handler;
    private NetworkRequest request;

    public DeviceListRequest(Handler handler) {
        this.handler = handler;
    }

    public void prepare() {
        request = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/Camera/List?", "GET", null, null);
    }

    public void send(Context context) {
        new Thread() {
            @Override
            public void run() {
                int errCode = -1;
                try {
                    String reply = NetworkClient.fetchString(request);
                    if (reply != null && JsonParser.getInt2(reply, "result") == 0) {
                        ArrayList list = JsonParser.parseCameraList(reply);
                        handler.obtainMessage(list.isEmpty() ? 54 : 52, list).sendToTarget();
                        return;
                    }
                    if (reply != null && JsonParser.getInt2(reply, "result") == 1) {
                        errCode = JsonParser.parseErrCode(reply);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(53, errCode).sendToTarget();
            }
        }.start();
    }
}
