/*
 * When the rename dialog is confirmed, stores the typed text as activity.nickName and clears the
 * input. It then submits the new name only when it differs from originalName.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenameClickListener implements DialogInterface.OnClickListener {
    final DeviceManageActivity activity;
    private final String originalName;
    private final EditText deleteinput;

    RenameClickListener(DeviceManageActivity deviceManageActivity, EditText edittext, String s) {
        this.activity = deviceManageActivity;
        this.deleteinput = edittext;
        this.originalName = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        this.activity.nickName = this.deleteinput.getText().toString();
        this.deleteinput.setText("");
        // nickName is overwritten even when nothing is submitted. A null originalName never
        // submits, while an empty entry differs from a name such as "Hall" and is therefore
        // submitted.
        if (originalName != null && !originalName.equals(this.activity.nickName)) {
            DeviceManageActivity.submitNickName(this.activity);
        }
    }
}
