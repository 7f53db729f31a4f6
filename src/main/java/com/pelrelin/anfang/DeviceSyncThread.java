/*
 * Renames the selected box on the server using the account uid and auth token, then reports to
 * DeviceManageActivity through its handler. Message 0 follows a success, and message 2 is always
 * sent from the finally block. Message 1 follows message 2 when the rename did not succeed, and
 * nothing at all is sent when activity.done is already set at start.
 */
package com.pelrelin.anfang;

import android.content.Context;

import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AuthCallback;

import org.json.JSONObject;

final class DeviceSyncThread extends Thread {
    DeviceSyncThread(DeviceManageActivity deviceManageActivity) {
        super();
        this.activity = deviceManageActivity;
    }

    final DeviceManageActivity activity;

    @Override
    public final void run() {
        if (!activity.done) {
        boolean flag;

        flag = false;
        AccountHelper accountutils = AccountHelper.getInstance(activity);
        String uid = accountutils.getAccountUid();
        String authToken = accountutils.getAuthToken((AuthCallback) null);
        try {
            Context ctx = activity.context;
            String jsonResult = NetworkUtilities.renameResourceNickname(uid,authToken,activity.boxName,activity.nickName);
            // The reply is parsed before the null check, so a null reply throws, is caught below
            // and ends as a failure.
            int result = new JSONObject(jsonResult).getInt("result");
            if (jsonResult != null && result == 0)
            {
                flag = true;
                DeviceManageActivity.sendHandlerMessage(activity, 0, null);
            }
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
        finally {
            // Message 2 always goes out before message 1, so the progress dialog is dismissed
            // before the failure is reported.
            DeviceManageActivity.sendHandlerMessage(activity, 2, null);
            if(!(flag)) {
                DeviceManageActivity.sendHandlerMessage(activity, 1, null);

            }
        }


        super.run();
        }
    }
}
