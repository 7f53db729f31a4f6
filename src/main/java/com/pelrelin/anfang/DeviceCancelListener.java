/*
 * On cancelling the dialog, dismisses activity.progressDialog. If a worker is still recorded, it
 * also marks the activity done through markDone and then clears the worker reference; with no
 * worker, only the dialog is dismissed.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class DeviceCancelListener implements DialogInterface.OnCancelListener {
    DeviceCancelListener(DeviceManageActivity deviceManageActivity) {
        this.activity = deviceManageActivity;
    }

    final DeviceManageActivity activity;

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        activity.progressDialog.dismiss();
        if (activity.worker != null) {
            DeviceManageActivity.markDone(activity, true);
            DeviceManageActivity.clearWorker(activity, null);
        }
    }
}
