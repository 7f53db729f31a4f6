/*
 * Dialog button listener whose click does nothing but dismiss the dialog; SingleCameraSetHandler
 * builds one for its alert's single button.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    final SingleCameraSetHandler handler;

    ConfirmDismissListener(SingleCameraSetHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
