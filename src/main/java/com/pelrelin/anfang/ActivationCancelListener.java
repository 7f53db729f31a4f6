package com.pelrelin.anfang;

import android.content.DialogInterface;

final class ActivationCancelListener implements DialogInterface.OnCancelListener {
    final ActivationSecondByBarCode activity;
    ActivationCancelListener(ActivationSecondByBarCode activity){
        this.activity = activity;
    }
    public void onCancel(DialogInterface dialog) {
        // If an activation task exists, cancelling the dialog sets activating and clears the task.
        activity.activatingDialog.dismiss();
        if (activity.activationTask != null) {
            activity.activating = true;
            ActivationSecondByBarCode.clearActivationTask(activity, null);
        }
    }
}
