/*
 * Deletes several folders in one background request and reports the outcome to
 * SingleCameraFolderActivity through sendHandlerMessage. It posts every item's channel as an array
 * string to OperateFile and reads back an operation id. It then lets activity.checkShareStatus
 * decide the final code and asks the server to clear the operation record. Message 10 signals
 * success. Message 9 carries an error code: -1 for an empty reply and 10001 for an exception.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.NetworkClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteBatchFolderThread extends Thread {
    final SingleCameraFolderActivity activity;
    ArrayList items;

    public DeleteBatchFolderThread(SingleCameraFolderActivity activity, ArrayList items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    // 线程运行
    @Override
    public final void run() {
        LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteBatchFolderThread start>>>>>>");
        String id = null;
        String result = null;
        // Each channel is wrapped in double quotes and every channel but the last gets a trailing
        // comma, so channels a and b give ["a","b"] and an empty list gives [].
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        for (int i = 0; i < items.size(); i++) {
            if (i == items.size() - 1) {
                buf.append("\"" + ((VersionInfo) items.get(i)).channel + "\"");
            } else {
                buf.append("\"" + ((VersionInfo) items.get(i)).channel + "\",");
            }
        }
        buf.append("]");
        LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteBatchFolderThread--path " + buf.toString());
        // The array string is sent as the path parameter of a POST whose method parameter is
        // remove.
        Map p = new HashMap();
        p.put("method", "remove");
        p.put("path", buf.toString());
        int errorCode = -1;
        try {
            NetworkFactory.getInstance();
            NetworkRequest request = NetworkFactory.createRequest(NetworkFactory.baseUrl,
                    "/OperateFile?", "POST", p, null);
            result = NetworkClient.fetchString(request);
            LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteBatchFolderThread--id: " + result);
            if (result == null || result.length() == 0) {
                activity.sendHandlerMessage(9, Integer.valueOf(-1));
                return;
            }
            JSONObject object = new JSONObject(result);
            // A reply whose result is 1 carries an errCode that ends the thread below. Any other
            // result leaves errorCode at -1 and goes on to the id lookup, as does an errCode of
            // -1.
            if (1 == object.getInt("result")) {
                errorCode = object.getInt("errCode");
            } else {
                errorCode = -1;
            }
        } catch (Exception e) {
            LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteFileThread Exception");
            errorCode = 10001;
            e.printStackTrace();
            activity.sendHandlerMessage(9, Integer.valueOf(errorCode));
            return;
        }
        if (errorCode != -1) {
            activity.sendHandlerMessage(9, Integer.valueOf(errorCode));
            return;
        }
        // 按返回的操作 id 查询删除结果
        try {
            // The reply is parsed again to read id; if that fails, id stays null and is still
            // passed on to checkShareStatus.
            JSONObject id_json = new JSONObject(result);
            id = id_json.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
            id = null;
        }
        // A return of -1 from checkShareStatus counts as success and sends message 10; any other
        // value is sent as the error code with message 9.
        errorCode = activity.checkShareStatus(id);
        if (errorCode != -1) {
            activity.sendHandlerMessage(9, Integer.valueOf(errorCode));
        } else {
            activity.sendHandlerMessage(10, null);
        }
        // delete Id record file
        try {
            // The clear request goes out after either message, and its reply and any exception are
            // ignored.
            NetworkFactory.getInstance();
            NetworkRequest clearrequest = NetworkFactory.createRequest(NetworkFactory.baseUrl,
                    "/ClearOperateFile?", "GET", null, "id=" + id);
            NetworkClient.fetchString(clearrequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
