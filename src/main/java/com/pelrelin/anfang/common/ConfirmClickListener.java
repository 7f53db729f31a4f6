/*
 * Confirm button listener for RecordingTimeDialog: runs the four static read helpers for start and
 * end hour and minute, then the host's onConfirm, then cancels the dialog.
 */
package com.pelrelin.anfang.common;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final RecordingTimeDialog host;

    ConfirmClickListener(RecordingTimeDialog dialog) {
        this.host = dialog;
    }

    @Override
    public final void onClick(View view) {
        RecordingTimeDialog.readStartHour(host);
        RecordingTimeDialog.readStartMinute(host);
        RecordingTimeDialog.readEndHour(host);
        RecordingTimeDialog.readEndMinute(host);
        host.onConfirm();
        host.cancel();
    }
}
