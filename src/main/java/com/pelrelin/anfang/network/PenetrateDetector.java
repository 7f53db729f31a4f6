/*
 * Works out how to reach the equipment: a local address, a NAT address or the message relay.
 * startDetect runs detectRoute on a background thread through DetectTask. detectRoute probes each
 * direct address with a login or ping request and keeps the first that answers. It stores the
 * result in the static penetrateMode and penetrateUrl and in NetworkFactory.baseUrl. The mode is
 * then reported through an optional Handler message and to Observers. NetworkClient reads
 * getPenetrateMode to decide whether to rewrite URLs for the relay.
 */
package com.pelrelin.anfang.network;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.anfang.EquipmentManager;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.log.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * Penetration detector, it will detect penetration route automatically 
 */
public class PenetrateDetector extends Observable {
	
	/**
	 * getInstance builds this lazily with no Handler; penetrateMode and penetrateUrl are static,
	 * so every instance shares them.
	 */
	private static PenetrateDetector instance = null;
	private Handler handler = null;
	
	private HttpClient httpClient = null;
	
	// 0: relay, 1: local address, 2: NAT address
	private static int penetrateMode = 0;
	private static String penetrateUrl = null;

	public static PenetrateDetector getInstance() {
		if (instance == null)
			instance = new PenetrateDetector(null);

		return instance;
	}

	public PenetrateDetector(Handler mHandler) {
		this.handler = mHandler;
	}
	
	/**
	 * Without setChanged, Observable.notifyObservers sends nothing; the mode reaches observers
	 * boxed as an Integer.
	 */
	private void notifyState(int state) {
		if(countObservers() > 0) {
			setChanged();
			notifyObservers(state);
		}
	}

	/**
	 * Any 200 reply to /GetServerInfo counts as success. The body is consumed first so the shared
	 * client can reuse its connection. Every exception counts as unreachable.
	 */
	private boolean pingServer(Context context, String host, int port) {
		String request = "http://" + host + ":" + port + "/GetServerInfo";
		HttpGet getCmd = new HttpGet(request);
		HttpClient httpClient = getHttpClient();
		try {
			HttpResponse response = httpClient.execute(getCmd);
			response.getEntity().consumeContent();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return false;
			}	
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * A stricter check than pingServer: the device must answer /Login?sn= for this equipment name
	 * with a first line of JSON whose result is 0.
	 */
	private boolean loginServer(Context context, String host, int port, String ids) {
		String request = "http://" + host + ":" + port + "/Login?sn=" + ids; 
		HttpGet getCmd = new HttpGet(request);
		HttpClient httpClient = getHttpClient();
		try {
			HttpResponse response = httpClient.execute(getCmd);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				response.getEntity().consumeContent();
				return false;			
			}	
			InputStream is = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			String line = reader.readLine();
			response.getEntity().consumeContent();
			JSONObject json = new JSONObject(line);
			int result = json.getInt("result");
			if(result == 0)
				return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int getPenetrateMode() {
		return penetrateMode;
	}

	final synchronized void detectRoute(Context context) {
		String equipkey = EquipmentManager.getEquipmentName(context);
		String localHost = EquipmentManager.getHost(context);
		
		String versionCode = EquipmentManager.getVersionCode(context);
		String[] version = versionCode.split("\\.");
		
		if (version == null || version[0].isEmpty())
			return;
		
		boolean useLoginMethod = true;
		// Login is used from version 2.3 on, so "2.3" and "3" log in while "2.2", "2" and "1.9"
		// ping. An empty major part returns earlier, before any probe or notification.
		if(Integer.valueOf(version[0]) < 2 || Integer.valueOf(version[0]) == 2 && (version.length < 2 || Integer.valueOf(version[1]) < 3)) {
			useLoginMethod = false;
		}

		boolean penetrate = false;
		// do-while(false) lets a successful probe break straight to the notification, skipping the
		// later candidates.
		do {
			if (!TextUtils.isEmpty(localHost)) {
				int localPort = EquipmentManager.getPort(context);
				
				if (localPort != -1) {
					LogHelper.logDebug(PenetrateDetector.class, "local---" + "http://" + localHost + ":" + localPort);
					if(useLoginMethod) {
						// use login to identify
						penetrate = loginServer(context, localHost, localPort, equipkey);
					} else {
						penetrate = pingServer(context, localHost, localPort);
					}
					LogHelper.logDebug(PenetrateDetector.class, "local---" + "penetrate:" + penetrate);
					if (penetrate) {
						// Before storing a result, detection returns without notifying if
						// getEquipmentName no longer returns the same String object that was read
						// at the start.
						if (equipkey != EquipmentManager.getEquipmentName(context))
							return;
						
						penetrateMode = 1;
						penetrateUrl = "http://" + localHost + ":" + localPort;
						NetworkFactory.baseUrl = penetrateUrl;

						if (handler != null)
							handler.sendEmptyMessage(20000);
						LogHelper.logDebug(PenetrateDetector.class, "penetrateURL is " + penetrateUrl);
						break;
					}
				}
			}

			String natHost = EquipmentManager.getNatHost(context);
			if (!TextUtils.isEmpty(natHost) && !"0.0.0.0".equals(natHost)) {
				int natPort = EquipmentManager.getNatPort(context);
				if (natPort != -1) {
					LogHelper.logDebug(PenetrateDetector.class, "nat---" + "http://" + natHost + ":" + natPort);
					if(useLoginMethod) {
						// use login to identify
						penetrate = loginServer(context, natHost, natPort, equipkey);
					} else {
						penetrate = pingServer(context, natHost, natPort);
					}
					LogHelper.logDebug(PenetrateDetector.class, "nat---" + "penetrate:" + penetrate);
					if (penetrate) {
						if (equipkey != EquipmentManager.getEquipmentName(context))
							return;

						penetrateMode = 2;
						penetrateUrl = "http://" + natHost + ":" + natPort;
						NetworkFactory.baseUrl = penetrateUrl;

						if (handler != null)
							handler.sendEmptyMessage(20001);
						LogHelper.logDebug(PenetrateDetector.class, "penetrateURL is " + penetrateUrl);
						break;
					}

				}
			}
			
			if (equipkey != EquipmentManager.getEquipmentName(context))
				return;

			// no direct route: use the message relay service
			penetrateMode = 0;
			// The relay URL uses EquipmentManager.equipmentKey, not the name read from the
			// context.
			penetrateUrl = "http://mr.relay.example/webMessageRelayService/" + EquipmentManager.equipmentKey;
			NetworkFactory.baseUrl = penetrateUrl;

			if (handler != null)
				handler.sendEmptyMessage(20002);
		} while (false);
		// Observers hear the final mode after every completed run, the relay fallback included.
		notifyState(penetrateMode);
	}

	/**
	 * A single client with 5 second timeouts is built on first use and reused by every probe, so
	 * an unreachable address fails quickly.
	 */
	private HttpClient getHttpClient() {
		if (httpClient == null) {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			ConnManagerParams.setTimeout(httpParams, 5000);
			httpClient = new DefaultHttpClient(httpParams);
		}
		return httpClient;
	}

	/**
	 * Each call starts a new thread; because detectRoute is synchronized, overlapping runs execute
	 * one after another.
	 */
	public final void startDetect(Context context) {
		new Thread(new DetectTask(this, context)).start();
	}

	/**
	 * Returns to relay mode, clears the URL and tells observers the mode is 0.
	 */
	public final void reset() {
		penetrateMode = 0;
		penetrateUrl = null;
		
		Log.d("NetPenetrate", "Reset penetrate state and penetrate URL to default.");
		notifyState(penetrateMode);
	}
}
