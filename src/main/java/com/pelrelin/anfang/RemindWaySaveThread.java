/*
 * Saves the reminder recipients on a background thread. The activity's emailMode picks either
 * /Camera/SetEmail with an emails parameter or /Camera/SetMobile with a mobiles parameter, and
 * both are filled from encodeRecipients. A zero result field sends message 0 to the handler; a
 * null reply, any other result or an exception sends message 1 from the finally block.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import java.util.ArrayList;

final class RemindWaySaveThread extends Thread {
    final CameraRemindWayInfo activity;
    private ArrayList entries;

    public RemindWaySaveThread(CameraRemindWayInfo activity_, ArrayList entries_) {
        activity = activity_;
        entries = entries_;
    }

    @Override
    public final void run() {
        boolean threadReturn = false;
        NetworkRequest request = null;
        // The mode and the recipients are read when the thread runs, not when it is created.
        if (activity.emailMode) {
        	String param = "emails=" + activity.encodeRecipients();
        	request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/SetEmail?", "GET", null, param);
        } else {
        	String param = "mobiles=" + activity.encodeRecipients();
        	request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/SetMobile?", "GET", null, param);
        }
        try {
            String result = NetworkClient.fetchString(request);
            if (result != null && JsonParser.getInt(result, "result") == 0) {
                threadReturn = true;
                CameraRemindWayInfo.sendHandlerMessage(activity, 0, null);
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (!threadReturn)
                CameraRemindWayInfo.sendHandlerMessage(activity, 1, null);
        }
    }
}
