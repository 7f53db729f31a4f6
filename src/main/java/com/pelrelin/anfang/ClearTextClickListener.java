/*
 * Clears the given EditText when the dialog button it is attached to is clicked, leaving the
 * dialog's own button handling unchanged.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;
import android.widget.EditText;

final class ClearTextClickListener implements DialogInterface.OnClickListener {
    final DeviceManageActivity activity;
    private final EditText deleteinput;

    ClearTextClickListener(DeviceManageActivity deviceManageActivity, EditText edittext) {
        this.activity = deviceManageActivity;
        this.deleteinput = edittext;

    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        deleteinput.setText("");
    }
}
