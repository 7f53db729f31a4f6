/*
 * Deletes one folder entry, identified by its index in activity.items, with a GET to Remove
 * carrying the entry's channel as the path parameter. The outcome goes back through
 * sendHandlerMessage: message 3 for a reply with result 0, otherwise message 4 with an error code.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.NetworkClient;

import java.net.URLEncoder;

import org.json.JSONObject;

/** 删除文件线程 **/
final class DeleteFileThread extends Thread {
    final SingleCameraFolderActivity activity;
    int position;

    // 构造函数
    public DeleteFileThread(SingleCameraFolderActivity activity, int position) {
        super();
        this.activity = activity;
        this.position = position;
    }

    // 线程运行
    @Override
    public final void run() {
        // position must still index activity.items when the thread runs. It is read twice here and
        // again by the handler on success.
        LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteFileThread start>>>>>> path:" + ((VersionInfo) activity.items.get(position)).channel);
        // The channel is URL-encoded so characters such as spaces or & stay inside the single path
        // parameter.
        String errMsg = "path=" + URLEncoder.encode(((VersionInfo) activity.items.get(position)).channel);
        NetworkFactory.getInstance();
        NetworkRequest request = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/Remove?", "GET", null,
                errMsg);
        boolean isSuccess = false;
        int errorCode = -1;
        try {
            String result = NetworkClient.fetchString(request);
            if (result != null && result.length() != 0) {
                JSONObject object = new JSONObject(result);
                int mruserid = object.getInt("result");
                // Here result 0 means success; a non-zero result supplies the errCode sent with
                // message 4.
                if (mruserid == 0) {
                    isSuccess = true;
                    // Message 3 carries the position; the handler removes the item on the UI thread.
                    activity.sendHandlerMessage(3, Integer.valueOf(position));
                } else {
                    errorCode = object.getInt("errCode");
                }
                if (isSuccess) {
                    return;
                } else {
                    activity.sendHandlerMessage(4, Integer.valueOf(errorCode));
                    return;
                }
            }
            // A null or empty reply falls through to message 4 with -1.
            activity.sendHandlerMessage(4, Integer
                    .valueOf(-1));
            return;
        } catch (Exception e) {
            LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteFileThread Exception");
            // Any exception, including malformed JSON or a missing result or errCode key, is
            // reported as 10001.
            errorCode = 10001;
            e.printStackTrace();
        }
        // isSuccess is true here only if the exception came after message 3 was sent, and then no
        // failure message follows it.
        if (isSuccess) {
            return;
        } else {
            activity.sendHandlerMessage(4, Integer.valueOf(errorCode));
            return;
        }
    }
}
