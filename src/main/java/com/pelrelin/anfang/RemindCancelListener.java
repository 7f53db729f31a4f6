/*
 * Cancelling only dismisses the progress dialog; a loader or setter thread that is already running
 * still finishes and sends its result message.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class RemindCancelListener implements DialogInterface.OnCancelListener {
    RemindCancelListener(CameraRemindWaySetActivity cameraRemindWaySetActivity) {
        this.activity = cameraRemindWaySetActivity;
    }

    final CameraRemindWaySetActivity activity;

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        this.activity.progressDialog.dismiss();
    }
}
