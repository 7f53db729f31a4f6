/*
 * Asks the box to create a public share for one folder and reports back to
 * SingleCameraFolderActivity through sendHandlerMessage. The folder path comes from the channel
 * field of a VersionInfo. Message 7 carries the DeviceConfig parsed from the reply, and message 8
 * carries an Integer error code. The isSuccess and errorCode locals carry the outcome from the try
 * block to the code after the catch.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.bean.DeviceConfig;
import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

import java.net.URLEncoder;

import org.json.JSONObject;

/** 创建分享线程 **/
final class CreateFolderShareThread extends Thread {
    final SingleCameraFolderActivity activity;
    /**
     * The folder to share; only its channel is read.
     */
    VersionInfo file;

    // 构造函数
    public CreateFolderShareThread(SingleCameraFolderActivity activity, VersionInfo file) {
        super();
        this.activity = activity;
        this.file = file;
    }

    // 线程运行
    @Override
    public final void run() {
        LogHelper.logDebug(SingleCameraFolderActivity.class, "CreateFileShareThread start>>>>>> path:" + file.channel);
        // The query is path=<channel>&public=true, with the channel appended as it is.
        String errMsg = "path=" + URLEncoder.encode(file.channel) + "&public=true";
        // createRequest and baseUrl are reached statically here; the result of getInstance is not
        // kept.
        NetworkFactory.getInstance();
        NetworkRequest request = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/CreateShare?", "GET", null,
                errMsg);
        boolean isSuccess = false;
        // -1 is kept only for a null or empty reply; a nonzero result overwrites it with errCode
        // and an exception overwrites it with 10001.
        int errorCode = -1;
        try {
            String result = NetworkClient.fetchString(request);
            // Outcomes: result 0 posts 7 with the parsed share info, another result posts 8 with
            // errCode, an empty or null reply posts 8 with -1, and any exception (a missing
            // errCode included) posts 8 with 10001.
            if (result != null && result.length() != 0) {
                JSONObject object = new JSONObject(result);
                int mruserid = object.getInt("result");
                if (mruserid == 0) {
                    isSuccess = true;
                    // JsonParser.parseShareInfo parses the same reply text again, this time into
                    // the DeviceConfig handed to the activity.
                    DeviceConfig entity = JsonParser.parseShareInfo(result);
                    activity.sendHandlerMessage(7, entity);
                } else {
                    errorCode = object.getInt("errCode");
                }
                if (isSuccess) {
                    return;
                } else {
                    activity.sendHandlerMessage(8, Integer.valueOf(errorCode));
                    return;
                }
            }
            activity.sendHandlerMessage(8, Integer
                    .valueOf(-1));
            return;
        } catch (Exception e) {
            LogHelper.logDebug(SingleCameraFolderActivity.class, "CreateFileShareThread Exception");
            errorCode = 10001;
            e.printStackTrace();
        }
        // This is reached only through the catch. If the exception came after result 0 was read,
        // isSuccess is true and no message is posted.
        if (isSuccess) {
            return;
        } else {
            activity.sendHandlerMessage(8, Integer.valueOf(errorCode));
            return;
        }
    }
}
