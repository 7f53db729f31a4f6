/*
 * Searches the local network for cameras, then asks an account server for details on each UID
 * found and posts them to a Handler. The search results feed two lookups: a set of unique UIDs
 * sent in the request, and a UID-to-IP map used later to fill each reply entry's ip. A reply with
 * result 0 and an alarmMsg array becomes a list of maps (uid, mft, hw, ver, ip) sent as message
 * 98. Any other outcome reports an error through onCameraSearchResult on every listener in
 * owner.cameraListListeners, called directly on this worker thread.
 */
package com.pelrelin.anfang.camera.search;

import android.content.Context;
import android.os.Handler;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class CameraInfoThread extends Thread {
	/**
	 * Rebuilt on each successful reply and handed to the Handler as the message object.
	 */
	private ArrayList cameraInfos;
	private ArrayList cameras;
	private Context context;
	private Handler handler;
	final CameraManager owner;

	public CameraInfoThread(CameraManager cameramanager, Context context1,
			Handler handler1) {
		super();
		owner = cameramanager;
		context = context1;
		handler = handler1;
	}

	@Override
	public final void run() {
		// Stays -1 unless a non-zero reply carries a parsed error code; the catch block reports
		// whatever value it holds.
		int errCode = -1;
		LogHelper.logDebug(CameraManager.class, "GetCameraInfoThread start<<<<");
		try {
			st_LanSearchInfo[] arraySearch = Camera.SearchLAN();
			// The sets drop repeated entries, so a camera seen twice in the scan is sent once.
			Set setUIDs = new HashSet();
			Set setIPs = new HashSet();
			if (arraySearch != null) {
				for (st_LanSearchInfo st_Info : arraySearch) {
					String uid = new String(st_Info.UID);
					String ip = new String(st_Info.IP);
					setUIDs.add(uid);
					setIPs.add(ip);
				}
				String username = null, password = null, json_str = null;
				// If one UID appears with several IPs, the last one put wins.
				Map mapUIDs = new HashMap();
				for (int i = 0; i < arraySearch.length; i++) {
					String uid = new String(arraySearch[i].UID);
					String ip = new String(arraySearch[i].IP);
					mapUIDs.put(uid, ip);
				}
				username = AccountHelper.getInstance(context).getAccountName();
				password = AccountHelper.getInstance(context).getAuthToken((AuthCallback) null);
				// identity keys let one "cameraIds" entry be sent per camera
				Map keyvalues = new IdentityHashMap();
				keyvalues.put("password", password);
				keyvalues.put("username", username);
				Iterator it = setUIDs.iterator();
				while (it.hasNext()) {
					// new String gives each put its own key object; the interned literal alone
					// would make every put replace the last one.
					keyvalues.put(new String("cameraIds"), it.next());
				}
				NetworkFactory.getInstance();
                NetworkRequest networkreq = NetworkFactory.createRequest(
						"https://account-server.example", "/accounts/getCameraInfo",
						"POST", keyvalues, null);
				json_str = NetworkClient.fetchString(networkreq);
				if (json_str != null
						&& 0 == JsonParser.getInt(json_str, "result")) {
					org.json.JSONObject jsontemp = new org.json.JSONObject(
							json_str);
					String str_jarra = null;
					// Without alarmMsg, neither the Handler nor the listeners hear anything.
					if (jsontemp.has("alarmMsg")) {
						str_jarra = jsontemp.getString("alarmMsg");
						org.json.JSONArray jsonArray = new org.json.JSONArray(
								str_jarra);
						cameraInfos = new ArrayList();
						org.json.JSONObject jsonObject = null;
						for (int j = 0; j < jsonArray.length(); j++) {
							jsonObject = jsonArray.getJSONObject(j);
							Map mapInfos = new HashMap();
							mapInfos.put("uid", jsonObject.getString("cameraId"));
							mapInfos.put("mft", jsonObject.getString("factoryinfo"));
							mapInfos.put("hw", jsonObject.getString("hardware"));
							mapInfos.put("ver", jsonObject.getString("version"));
							// Null when the server returns a cameraId that the LAN search did not
							// report.
							mapInfos.put("ip",
									(String) mapUIDs.get(jsonObject
											.getString("cameraId")));
							cameraInfos.add(mapInfos);
						}
						android.os.Message getCamInfo = handler
								.obtainMessage(98);
						if (getCamInfo!= null) {
							getCamInfo.obj =cameraInfos;
						}
						handler.sendMessage(getCamInfo);
					}

				} else {
					// A null reply keeps errCode at -1.
					if (json_str != null) {
						errCode = JsonParser.parseErrCode(json_str);
					}
					for (int k = 0; k <owner.cameraListListeners.size(); k++) {
						CameraSearchListener cameraListListener = (CameraSearchListener) owner.cameraListListeners
								.get(k);
						cameraListListener.onCameraSearchResult(cameras,
								errCode);
					}
				}

			} else {
				// A null scan result skips the server call and reports -1.
				for (int k = 0; k < owner.cameraListListeners.size(); k++) {
					CameraSearchListener cameraListListener = (CameraSearchListener) owner.cameraListListeners
							.get(k);
					cameraListListener.onCameraSearchResult(cameras, -1);
				}
			}
		} catch (Exception e) {
			LogHelper.logDebug(CameraManager.class,
					"GetCameraInfoThread exception:" + e.getMessage());
			int k = 0;
			for (; k <owner.cameraListListeners.size(); k++) {
				CameraSearchListener cameraListListener = (CameraSearchListener) owner.cameraListListeners
						.get(k);
				cameraListListener.onCameraSearchResult(cameras, errCode);
			}
			e.printStackTrace();
		}
	}
}
