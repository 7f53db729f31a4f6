/*
 * Loads the recorded-file list from /Camera/RecordsList on a background thread, stores the parsed
 * items in the activity's pelrelinFiles and posts a result code to the activity. Code 28 means
 * files were found, 29 means an empty list, and 30 means a failure and carries an error number.
 * The run is bracketed by markStarted and markFinished on the activity's configManager.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.util.AppLogger;

import org.json.JSONObject;

final class RecordsListThread extends Thread {
    final CameraFileListsActivity activity;
    private boolean cancelled = false;

    public RecordsListThread(CameraFileListsActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void run() {
        boolean threadReturn = false;
        int errCode = -1;
        // There are two error slots: errCode holds a server-reported result code and this one
        // holds 10001 for any exception. When both are set, the exception code wins.
        int exceptionErrCode = -1;
        activity.configManager.markStarted("CameraFileListsActivity", "GetRecordsListThread");
        LogHelper.logDebug(CameraFileListsActivity.class, "GetRecordsListThread start");
        NetworkRequest request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/Camera/RecordsList?", "GET", null, null);
        try {
            // Early exits report the failure (code -1) from the finally block
            if (cancelled) {
                return;
            }

            String result = NetworkClient.fetchString(request);
            AppLogger.debug(CameraFileListsActivity.class, "GetRecordsListThread result:" + result);
            if (result == null || result.length() == 0) {
                return;
            }
            // A reply without an integer result field throws here and is reported as 10001.
            JSONObject json = new JSONObject(result);
            if (json.getInt("result") == 0) {
                activity.pelrelinFiles = JsonParser.parsePathItems(result);
                threadReturn = true;
                if (activity.pelrelinFiles.size() > 0) {
                    activity.postMessage(28, null);
                } else if (activity.pelrelinFiles.size() == 0) {
                    activity.postMessage(29, null);
                }
            } else {
                // A nonzero result, such as 3, becomes the error number sent with message 30.
                errCode = json.getInt("result");
            }

        } catch (Exception e) {

            LogHelper.logDebug(CameraFileListsActivity.class, "RefreshCameraFileListsThread Exception");
            exceptionErrCode = 10001;
            e.printStackTrace();
        } finally {
            if (!threadReturn)
                activity.postMessage(30, (exceptionErrCode != -1 ? exceptionErrCode : errCode));
            // This runs in finally, so the finished mark is recorded on every path, including the
            // early returns.
            activity.configManager.markFinished("CameraFileListsActivity", "GetRecordsListThread");
        }
    }
}
