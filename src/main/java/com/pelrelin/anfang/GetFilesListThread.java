/*
 * Fetches the listing of one remote directory on a background thread. It sends GET /GetFileList
 * with the URL-encoded parentDir and a fixed order of type descending, then name ascending. It
 * parses the entries into activity.files and sends message 0 to the activity's handler,
 * FileFolderListHandler. Nothing is sent on an exception or a non-zero result.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.util.AppLogger;

import java.net.URLEncoder;

final class GetFilesListThread extends Thread
{
    final FileFolderListActivity activity;
    private String parentDir;

    public GetFilesListThread(final FileFolderListActivity activity, final String parentDir)
    {
        super();
        this.activity = activity;
        this.parentDir = parentDir;
    }

    @Override
    public final void run()
    {
        // While isLoading is true the request is skipped entirely; this thread neither sets nor
        // clears the flag.
        if (activity.isLoading)
        {
            return;
        }
        AppLogger.debug(FileFolderListActivity.class, "GetFilesListThread start<<<<");
        try
        {
            // Encoding turns "type desc,name asc" into "type+desc%2Cname+asc", so the space and
            // comma survive as query text.
            final String format = String.format("parentDir=%s&orderBy=%s", URLEncoder.encode(this.parentDir, "UTF-8"), URLEncoder.encode("type desc,name asc", "UTF-8"));
            NetworkFactory.getInstance();
            final NetworkRequest networkRequest = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/GetFileList?", "GET", null, format);
            final String s = NetworkClient.fetchString(networkRequest);
            // The raw response is logged at error level.
            AppLogger.error(FileFolderListActivity.class, s);
            // Here result 0 means success. activity.files is replaced before the message is sent,
            // so the handler reads the new list.
            if (s != null && JsonParser.getInt(s, "result") == 0)
            {
                activity.files = JsonParser.parseFileEntries(s);
                activity.handler.sendEmptyMessage(0);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // The thread was built without a Runnable, so Thread.run does nothing here.
        super.run();
    }
}
