/*
 * Sends the chosen file-retention period to the camera server on a background thread. It reports
 * through FileSaveTimeSetActivity.sendHandlerMessage, which FileSaveTimeHandler shows: 0 on
 * success and 1 otherwise, both carrying the option index.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.JsonParser;
import com.pelrelin.anfang.network.NetworkClient;

public final class SetFileSaveTimeThread extends Thread
{
    final FileSaveTimeSetActivity activity;
    /**
     * Index into FileSaveTimeSetActivity.saveTimeOptions, not a day count.
     */
    private int dayIndex;

    public SetFileSaveTimeThread(final FileSaveTimeSetActivity activity, final int dayIndex)
    {
        super();
        this.activity = activity;
        this.dayIndex = dayIndex;
    }

    @Override
    public final void run()
    {
        boolean resultSent = false;
        LogHelper.logDebug(SettingActivity.class, "UpdateMobileThread start<<<<");
        // This and the request building run outside the try, so an out-of-range index or a failure
        // here ends the thread with no message sent.
        final String format = "days=" + FileSaveTimeSetActivity.saveTimeOptions[this.dayIndex];
        NetworkFactory.getInstance();
        final NetworkRequest networkRequest = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/camera/setrecordingstoragetime?", "GET", null, format);
        try
        {
            final String s = NetworkClient.fetchString(networkRequest);
            // A null response or any result other than 0 falls through to the failure message in
            // finally.
            if (s != null && JsonParser.getInt(s, "result") == 0)
            {
                // Counts as sent even if delivering the success result fails
                resultSent = true;
                FileSaveTimeSetActivity.sendHandlerMessage(this.activity, 0, this.dayIndex);
            }
        }
        catch (Exception ex)
        {
            LogHelper.logDebug(SettingActivity.class, "UpdateMobileThread exception:" + ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            // Once the try is entered, exactly one message is sent per run.
            if (!resultSent)
            {
                FileSaveTimeSetActivity.sendHandlerMessage(this.activity, 1, this.dayIndex);
            }
        }
        // The thread was built without a Runnable, so Thread.run does nothing here.
        super.run();
    }
}
