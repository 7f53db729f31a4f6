/*
 * Downloads the reminder phone numbers and then the reminder emails for the account, storing the
 * first two of each in the RemindWaySetting preferences under fixed keys. The two requests run one
 * after the other on the same thread and are judged separately; whenever one of them does not
 * yield two entries, SettingActivity gets message 9.
 */
package com.pelrelin.anfang;

import android.content.SharedPreferences;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.network.NetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemindWayThread extends Thread {
	final SettingActivity activity;
	
	public RemindWayThread(SettingActivity settingactivity) {
		super();
		activity = settingactivity;
	}
	
	/**
	 * Writes one key with commit, which blocks until the value is written and returns whether it
	 * succeeded.
	 */
	private boolean saveRemindWay(String s, String s1) {
		SharedPreferences sharedpreferences = activity.getSharedPreferences("RemindWaySetting", 0);
		android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(s, s1);
		return editor.commit();
	}

	public final void run() {
		boolean flag = false;
		NetworkRequest networkrequest = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/GetMobiles?", "GET", null, null);
		try {
			String s = NetworkClient.fetchString(networkrequest);
			if (s != null) {
				JSONObject jsonobject = new JSONObject(s);
				int i = jsonobject.getInt("result");
				if (i == 0) {
					JSONArray jsonarray1 = jsonobject.getJSONArray("mobiles");
					// An entry is stored only if present, and the second is looked at only after
					// the first, so a list of one stores that entry yet still counts as short and
					// leads to message 9.
					if (!jsonarray1.isNull(0)) {
						saveRemindWay("RemaindWayPhoneOne", jsonarray1.getString(0));
						if (!jsonarray1.isNull(1)) {
							String s6 = jsonarray1.getString(1);
							flag = true;
							saveRemindWay("RemaindWayPhoneTwo", s6);
						}
					}
				}
			}
		} catch (Exception exception1) {
			exception1.printStackTrace();
		} finally {
			if (!flag)
				activity.sendHandlerMessage(9, null);
		}
		boolean flag1 = false;
		NetworkRequest networkrequest1 = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/GetEmails?", "GET", null, null);
		try {
			String s2 = NetworkClient.fetchString(networkrequest1);
			if (s2 != null) {
				JSONObject jsonobject1 = new JSONObject(s2);
				int j = jsonobject1.getInt("result");
				if (j == 0) {
					JSONArray jsonarray = jsonobject1.getJSONArray("emails");
					if (!jsonarray.isNull(0)) {
						saveRemindWay("RemaindWayEmailOne", jsonarray.getString(0));
						if (!jsonarray.isNull(1)) {
							flag1 = true;
							String s5 = jsonarray.getString(1);
							saveRemindWay("RemaindWayEmailTwo", s5);
						}
					}
				}
			}
		} catch (Exception exception2) {
			exception2.printStackTrace();
		} finally {
			if (!flag1)
				activity.sendHandlerMessage(9, null);
		}
	}
}
