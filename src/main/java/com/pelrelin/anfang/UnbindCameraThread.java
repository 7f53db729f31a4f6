/*
 * Unbinds a camera in two steps on a background thread and reports each stage to
 * SingleCameraSetActivity by message code. It first posts 27, then queries GetServerInfo on the
 * equipment host and port. Unless that query returns HTTP 200 with a JSON result of 0, it posts
 * 908 and stops. Otherwise it sends GET /Camera/Remove with the camera uid and posts 14 on a
 * result of 0, or 13 on any other outcome, from the finally block.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

final class UnbindCameraThread extends Thread {
	final SingleCameraSetActivity activity;
	
	public UnbindCameraThread(SingleCameraSetActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		LogHelper.logDebug(SingleCameraSetActivity.class, "UnbindCameraThread start<<<<");
		boolean result = false;
		boolean serverOk = false;
		activity.sendMessage(27, null);
		String serverInfo = "http://" + EquipmentManager.getHost(activity.context) + ":" + EquipmentManager.getPort(activity.context) + "/GetServerInfo";
		HttpGet httpRequest = new HttpGet(serverInfo);
		HttpClient httpClient = SingleCameraSetActivity.getHttpClient(activity, activity.context);
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream));
				// Only the first line of the body is parsed, so the JSON must arrive on one line;
				// a parse failure lands in a catch and leaves serverOk false.
				serverOk = 0 == new JSONObject(streamReader.readLine()).getInt("result");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!serverOk) {
			activity.sendMessage(908, null);
		} else {
			String content = "uid=" + activity.cameraUid;
			NetworkRequest request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/Remove?", "GET", null, content);
			try {
				String response = NetworkClient.fetchString(request);
				if (response != null) {
					int i = JsonParser.getInt(response, "result");
					if (0 == i) {
						result = true;
						activity.sendMessage(14, null);
					}
				}
			} catch (Exception e) {
				LogHelper.logDebug(SingleCameraSetActivity.class, "UnbindCameraThread exception:" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (!result) {
					activity.sendMessage(13, null);
				}
			}
		}
	}
}
