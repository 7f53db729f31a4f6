/*
 * Handles replies on the reminder settings screen. Code 0 closes the progress dialog, shows a
 * success toast and finishes the activity. Code 1 shows a failure toast and keeps the screen open,
 * and code 2 only closes the dialog.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class RemindWayInfoHandler extends Handler {
    final CameraRemindWayInfo activity;

    RemindWayInfoHandler(CameraRemindWayInfo activity_) {
        activity = activity_;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
               	CameraRemindWayInfo.dismissProgressDialog(activity);
                Toast.makeText(activity.context, activity.getString(R.string.set_success), Toast.LENGTH_LONG).show();
                activity.finish();
                break;
                
            case 1:
            	CameraRemindWayInfo.dismissProgressDialog(activity);
                Toast.makeText(activity.context, activity.getString(R.string.set_fail), Toast.LENGTH_LONG).show();
                break;

            case 2:
            	CameraRemindWayInfo.dismissProgressDialog(activity);
        }
    }
}
