/*
 * Sends camera maps from a LAN lookup (keys uid, mft, hw, ver, ip) to /Camera/Search_Ex as one
 * URL-encoded JSON query parameter. The reply is parsed into CameraInfo objects whose hardware,
 * version and factory are then copied from the input by UID. Every listener then receives
 * onCameraSearchResult from the finally block, with the results field and errCode.
 */
package com.pelrelin.anfang.camera.search;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class CameraSearchThread extends Thread {
	private ArrayList cameras;
	private ArrayList results;
	final CameraManager owner;

	public CameraSearchThread(CameraManager cameramanager, ArrayList arraylist) {
		super();
		owner = cameramanager;
		cameras = arraylist;
	}

	@Override
	public final void run() {
		int errCode = -1;
		LogHelper.logDebug(CameraManager.class,"SearchCameraThread start<<<<");
		// Lookup tables keyed by uid; with a repeated uid the last map wins.
		Map maphw = new HashMap();
		Map mapver = new HashMap();
		Map mapmft = new HashMap();
		Map mapip = new HashMap();
		for (int i = 0; i < cameras.size(); i++) {
			Map map = (HashMap) cameras.get(i);
			maphw.put((String) map.get("uid"), (String) map.get("hw"));
			mapver.put((String) map.get("uid"), (String) map.get("ver"));
			mapmft.put((String) map.get("uid"), (String) map.get("mft"));
			mapip.put((String) map.get("uid"), (String) map.get("ip"));
		}
		// For one camera with uid A the decoded value reads
		// {"cameras":[{"uid":"A","mft":...,"ip":...}]}; a missing key is concatenated as the text
		// null inside quotes.
		String param = "cameras=";
		// The one-argument encode uses the platform default charset; these characters are ASCII,
		// so the bytes match UTF-8.
		param += URLEncoder.encode("{\"cameras\":[");
		int count = cameras.size();
		String s = "";
		Map map;
		for (int i = 0; i < count; i++) {
			map = (HashMap) cameras.get(i);
			s += "{";

			s += "\"uid\":";
			s += "\"";
			s += (String) map.get("uid");
			s += "\"";

			s += ",";
			s += "\"mft\":";
			s += "\"";
			s += (String) map.get("mft");
			s += "\"";

			s += ",";
			s += "\"hw\":";
			s += "\"";
			s += (String) map.get("hw");
			s += "\"";

			s += ",";
			s += "\"ver\":";
			s += "\"";
			s += (String) map.get("ver");
			s += "\"";

			s += ",";
			s += "\"ip\":";
			s += "\"";
			s += (String) map.get("ip");
			s += "\"";

			s += "}";
			// A comma goes only between objects, so an empty input yields {"cameras":[]}.
			if (i < count - 1) {
				s += ",";
			}
		}
		try {
			param += URLEncoder.encode(s, "UTF-8");
			param += URLEncoder.encode("]}");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		NetworkFactory.getInstance();
		NetworkRequest request = NetworkFactory.createRequest(
				NetworkFactory.baseUrl, "/Camera/Search_Ex?", "GET", null,
				param);
		String json;
		try {
			json = NetworkClient.fetchString(request);
			LogHelper.logDebug(CameraManager.class, "SearchCameraThread result:"+json);
			if (json != null && 0 == JsonParser.getInt(json, "result")) {
				// Stays null unless the reply succeeds, so listeners get null on every failure.
				results = JsonParser.parseCameraList(json);

				for (int j = 0; j < results.size(); j++) {
					CameraInfo camera = (CameraInfo) results.get(j);
					// These overwrite the server's values; a UID not in the input maps gets null.
					camera.hardware = (String) maphw.get(camera.uid);
					camera.version = (String) mapver.get(camera.uid);
					camera.factory = (String) mapmft.get(camera.uid);
				}
				// -1 is also the code for other results, null replies and exceptions, so listeners
				// tell success apart by a non-null list.
				errCode = -1;

			} else {
				if (json != null)
					if (1 == JsonParser.getInt(json, "result")) {
						errCode = JsonParser.parseErrCode(json);
					} else {
						errCode = -1;
					}

			}
		} catch (Exception e) {
			LogHelper.logDebug(CameraManager.class, "SearchCameraThread exception:"+e.getMessage());
			e.printStackTrace();

		} finally {
			LogHelper.logDebug(CameraManager.class, "SearchCameraThread exception:"+owner.cameraListListeners.size());
			for (int i = 0; i < owner.cameraListListeners.size(); i++) {
				CameraSearchListener cameraListListener = (CameraSearchListener) owner.cameraListListeners
						.get(i);
				cameraListListener.onCameraSearchResult(results, errCode);
			}
		}
		// No Runnable was given, so Thread.run does nothing.
		super.run();
	}
}
