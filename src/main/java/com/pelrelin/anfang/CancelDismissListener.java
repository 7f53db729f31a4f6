/*
 * When the user cancels the dialog this listener is attached to, it dismisses the activity's
 * progressDialog.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
    final CameraManageActivity activity;

    CancelDismissListener(CameraManageActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.progressDialog.dismiss();
    }
}
