/*
 * Handles keys on the dialog: key code 4, the Back key, clears the input and dismisses editDialog.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

final class InputKeyListener implements DialogInterface.OnKeyListener {
    InputKeyListener(DeviceManageActivity deviceManageActivity, EditText edittext) {
        this.activity = deviceManageActivity;
        this.deleteinput = edittext;
    }

    final DeviceManageActivity activity;
    private final EditText deleteinput;

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        if (i == 4) {
            deleteinput.setText("");
            activity.editDialog.dismiss();
        }
        // Returning false leaves the key unconsumed for the dialog's default handling. The
        // listener is called for both the press and the release, so the clearing and dismissal can
        // run twice.
        return false;
    }
}
