/*
 * Loads the alarm remind settings for CameraRemindWaySetActivity on a background thread, using
 * three independent GET requests for alarm status, phone numbers and email addresses. A failure in
 * one request is only logged, and the remaining requests still run. The status is written straight
 * to activity.switchOn, while the phone and email lists are collected locally and handed over in a
 * single message 2. That message is always sent, even when every request failed.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.network.NetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public final class RemindSettingsLoader extends Thread {
    public RemindSettingsLoader(CameraRemindWaySetActivity cameraremindwaysetactivity) {
        super();
        this.activity = cameraremindwaysetactivity;
    }

    final CameraRemindWaySetActivity activity;

    @Override
    public final void run() {
        // Both lists stay empty unless their request returns result 0, so a failure shows up as no
        // entries. They are sent as phones then mails, the order RemindWayHandler reads as index 0
        // and 1.
        ArrayList phones = new ArrayList(), mails = new ArrayList();
        NetworkRequest request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/getAlarmStatus?", "GET", null, null);
        try {
            String s = NetworkClient.fetchString(request);
            if (s != null) {
                org.json.JSONObject jsonobject = new JSONObject(s);
                if (jsonobject.getInt("result") == 0) {
                    // An alarmstatus of 0 turns the switch off and any other number turns it on; a
                    // failed request or a non-zero result leaves switchOn unchanged.
                    if (jsonobject.getInt("alarmstatus") == 0)
                        activity.switchOn = false;
                    else
                        activity.switchOn = true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        NetworkRequest request1 = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/GetMobiles?", "GET", null, null);
        try {
            String s1 = NetworkClient.fetchString(request1);
            if (s1 != null) {
                JSONObject jsonobject1 = new JSONObject(s1);
                if (jsonobject1.getInt("result") == 0) {
                    JSONArray jsonarray = jsonobject1.getJSONArray("mobiles");
                    for (int i = 0; i < jsonarray.length(); i++)
                        phones.add(jsonarray.getString(i));
                }
            }
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
        NetworkRequest request2 = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/GetEmails?", "GET", null, null);
        try {
            String s2 = NetworkClient.fetchString(request2);
            if (s2 != null) {
                JSONObject jsonobject2 = new JSONObject(s2);
                if (jsonobject2.getInt("result") == 0) {
                    JSONArray jsonarray1 = jsonobject2.getJSONArray("emails");
                    for (int j = 0; j < jsonarray1.length(); j++)
                        mails.add(jsonarray1.getString(j));
                }
            }
        } catch (Exception exception2) {
            exception2.printStackTrace();
        }
        // The shown lists are filled on the UI thread, by the handler's message 2.
        CameraRemindWaySetActivity.sendHandlerMessage(activity, 2, new ArrayList[] { phones, mails });
    }
}
