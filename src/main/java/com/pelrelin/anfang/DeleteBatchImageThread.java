/*
 * Deletes a batch of remote files on a background thread. It builds a JSON array of the items'
 * paths and posts it to /OperateFile with method=remove. It then passes the returned operation id
 * to the activity's checkOperateFileStatus and finally asks /ClearOperateFile to drop that id.
 * Along the way it counts items into the activity's addedImages and addedVideos. Results reach the
 * UI thread through sendUiMessage as message 9 with an error code, or message 10 on success.
 */
package com.pelrelin.anfang;

import android.text.TextUtils;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.NetworkClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteBatchImageThread extends Thread
{
    final ImageWallActivity activity;
    /**
     * Holds ImageWallThumbsBean elements; each one is cast on access.
     */
    ArrayList items;

    public DeleteBatchImageThread(final ImageWallActivity activity, final ArrayList items)
    {
        super();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run()
    {
        String s = null;
        LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteBatchFolderThread start>>>>>>");
        final StringBuffer sb = new StringBuffer();
        sb.append("[");
        // Each path is quoted and followed by a comma, except the last. For paths a and b this
        // gives ["a","b"], and an empty list gives "[]".
        for (int i = 0; i < this.items.size(); ++i)
        {
            // An item named "jpg" counts as an image and any other name as a video. These activity
            // counters are incremented from this background thread.
            if (((ImageWallThumbsBean)this.items.get(i)).name.equals("jpg"))
            {
                final ImageWallActivity activity = this.activity;
                ++activity.addedImages;
            }
            else
            {
                final ImageWallActivity activity2 = this.activity;
                ++activity2.addedVideos;
            }
            if (i == this.items.size() - 1)
            {
                sb.append("\"" + ((ImageWallThumbsBean)this.items.get(i)).getPath() + "\"");
                break;
            }
            sb.append("\"" + ((ImageWallThumbsBean)this.items.get(i)).getPath() + "\",");
        }
        sb.append("]");
        LogHelper.logDebug(ImageWallActivity.class, "DeleteBatchImageThumbThread--path " + sb.toString());
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("method", "remove");
        hashMap.put("path", sb.toString());
        // -1 means no error. It changes only when the server answers result 1, which supplies its
        // own errCode, or when an exception occurs, which sets 10001.
        int errCode = -1;
        try
        {
            NetworkFactory.getInstance();
            final NetworkRequest networkRequest = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/OperateFile?", "POST", hashMap, null);
            s = NetworkClient.fetchString(networkRequest);
            LogHelper.logDebug(ImageWallActivity.class, "DeleteBatchImageThumbThread--id: " + s);
            if (s != null && s.length() != 0)
            {
                final JSONObject jsonObject = new JSONObject(s);
                // Any result value other than 1 leaves errCode at -1, so the code goes on to read
                // the operation id.
                if (1 == jsonObject.getInt("result"))
                {
                    errCode = jsonObject.getInt("errCode");
                }
            }
        }
        catch (Exception ex)
        {
            LogHelper.logDebug(SingleCameraFolderActivity.class, "DeleteFileThread Exception");
            errCode = 10001;
            ex.printStackTrace();
        }
        finally
        {
            // An empty response or a known error code ends the thread here, even when an error is pending
            if (TextUtils.isEmpty(s) || errCode != -1)
            {
                // With an empty response and no error, message 9 carries -1, which
                // ImageWallHandler shows as a generic delete failure.
                this.activity.sendUiMessage(9, errCode);
                return;
            }
        }
        String string = null;
        // Always true at this point, because the finally block has already returned for every
        // other errCode.
        if (errCode == -1)
        {
            try
            {
                // If the response has no "id" field, the id stays null and null is passed to
                // checkOperateFileStatus.
                string = new JSONObject(s).getString("id");
            }
            catch (JSONException ex2)
            {
                ex2.printStackTrace();
                string = null;
            }
            errCode = this.activity.checkOperateFileStatus(string);
        }
        // checkOperateFileStatus uses the same convention: -1 means success and any other value is
        // an error code.
        if (errCode != -1)
        {
            this.activity.sendUiMessage(9, errCode);
        }
        else
        {
            this.activity.sendUiMessage(10, null);
        }
        // The clear request is sent whether the check succeeded or failed. With a null id the
        // query becomes "id=null". Failures here are only printed.
        try
        {
            final String format = "id=" + string;
            NetworkFactory.getInstance();
            NetworkClient.fetchString(NetworkFactory.createRequest(NetworkFactory.baseUrl, "/ClearOperateFile?", "GET", null, format));
        }
        catch (Exception ex3)
        {
            ex3.printStackTrace();
        }
    }
}
