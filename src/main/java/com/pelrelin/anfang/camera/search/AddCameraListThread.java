/*
 * Uploads each camera in a list to the account service, one blocking GET per camera, and reports
 * every outcome to the manager's camera-list listeners. For each camera it builds a small JSON
 * object by string concatenation and URL-encodes it as the "camera" query parameter. It then sends
 * the request through NetworkClient and counts a "result" of 0 as success. Each listener gets the
 * uid, the success flag and whether this was the last item, so it can tell when the whole batch is
 * done. CameraManager.startAddCameras creates and starts this thread.
 */
package com.pelrelin.anfang.camera.search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

public final class AddCameraListThread extends Thread {
	/**
	 * Set to true only in the finally block for the last index and never reset, so only the final
	 * callback of the batch reports true.
	 */
	boolean isLastAdded;
	final CameraManager manager;
    ArrayList cameraInfos;
 
    public AddCameraListThread(CameraManager manager, ArrayList cameraInfos) {
        super();
        this.manager = manager;
        this.cameraInfos = cameraInfos;
    }
 
    @Override
    public void run() {
        LogHelper.logDebug(CameraManager.class, "AddCameraListThread start<<<<");
        for(int i = 0; i < cameraInfos.size(); i++) {
            boolean result = false;
            CameraInfo cameraInfo = (CameraInfo)cameraInfos.get(i);
            // Keys are fixed; a null field shows up as the text null, because Java string
            // concatenation turns null into "null".
            String camera = "";

            camera += "{";
            camera += "\"uid\":\""+cameraInfo.uid + "\"";
            camera += ",\"mft\":\"" + cameraInfo.factory + "\"";
            camera += ",\"hw\":\"" + cameraInfo.hardware + "\"";
            camera += ",\"ver\":\"" + cameraInfo.version + "\"";
            camera += ",\"ip\":\"" + cameraInfo.ip + "\"";
            camera += ",\"deviceId\":\"" + cameraInfo.deviceId + "\"";
            camera += ",\"alias\":\"" + cameraInfo.alias + "\"";
            camera += ",\"type\":\"" + cameraInfo.type + "\"";
            camera += "}";
            String parameters = "";
            try {
                parameters += "camera="+ URLEncoder.encode(camera, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                parameters = "camera=";
            }

            NetworkFactory.getInstance();
            NetworkRequest request = NetworkFactory.createRequest(NetworkFactory.baseUrl,
                    "/Camera/Add_Ex?",
                    "GET", null, parameters);
            try {
                String accountJson = NetworkClient.fetchString(request);    // Add camera information to account.
                LogHelper.logDebug(CameraManager.class, "AddCameraListThread result:" + accountJson);
                // result stays false on a null response, a nonzero result code or any exception
                // thrown by the fetch or the parse.
                if (accountJson != null && JsonParser.getInt(accountJson, "result") == 0)
                    result = true;
            } catch (Exception e) {
                LogHelper.logDebug(CameraManager.class, "AddCameraListThread exception:" + e.getMessage());
                e.printStackTrace();
            } finally {
                if (i == cameraInfos.size() - 1)
                    isLastAdded = true;

                // Listeners are called in registration order on this worker thread, not on the UI
                // thread.
                for (int j = 0; j < manager.cameraListListeners.size(); j++){
                    ((CameraSearchListener)manager.cameraListListeners.get(j)).onCameraStatus(
                            ((CameraInfo)cameraInfos.get(i)).uid, result, isLastAdded);
                }
            }
        }
        super.run();
    }
}
