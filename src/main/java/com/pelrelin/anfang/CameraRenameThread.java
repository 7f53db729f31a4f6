/*
 * Renames one camera on the server by sending its id and the URL-encoded new alias to
 * /Camera/Rename. A zero result sends message 3 to the handler, and anything else sends message 4.
 * On success the alias is written into cameraList here, on the background thread, before the
 * handler is told, so the handler only has to refresh the view.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class CameraRenameThread extends Thread {
    final CameraManageActivity activity;
    private int cameraIndex;
    private String alias;

    public CameraRenameThread(CameraManageActivity activity_, int position, String newName) {
        activity = activity_;
        cameraIndex = position;
        alias = newName;
    }

    @Override
    public final void run() {
        LogHelper.logDebug(CameraManageActivity.class, "RenameThread start<<<<");
        boolean threadReturn = false;
        String param = "";
        try {
            // URL encoding turns spaces into + and other characters into UTF-8 percent escapes;
            // for example, "Front Door" becomes "Front+Door".
            param = "id=" + activity.cameraList.get(cameraIndex).id + "&alias=" + URLEncoder.encode(
                    alias, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogHelper.logError(CameraManageActivity.class, "RenameThread---UnsupportedEncodingException");
            e.printStackTrace();
        }
        NetworkRequest request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/Rename?", "GET", null, param);
        try {
            String result = NetworkClient.fetchString(request);

            if (result != null && JsonParser.getInt(result, "result") == 0) {
                threadReturn = true;
                activity.cameraList.get(cameraIndex).alias = alias;
                CameraManageActivity.sendHandlerMessage(activity, 3, cameraIndex);
            }
        } catch (Exception e) {

            LogHelper.logDebug(CameraManageActivity.class, "RenameThread exception:" + e.getMessage());
            e.printStackTrace();

        } finally {
            if (!threadReturn)
                CameraManageActivity.sendHandlerMessage(activity, 4, cameraIndex);
        }
        super.run();
    }

}
