package com.pelrelin.anfang.common;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final RecordingTimeDialog host;

    ConfirmClickListener(RecordingTimeDialog dialog) {
        this.host = dialog;
    }

    @Override
    public final void onClick(View view) {
        RecordingTimeDialog.access$2400(host);
        RecordingTimeDialog.access$2500(host);
        RecordingTimeDialog.access$2600(host);
        RecordingTimeDialog.access$2700(host);
        host.onConfirm();
        host.cancel();
    }
}
