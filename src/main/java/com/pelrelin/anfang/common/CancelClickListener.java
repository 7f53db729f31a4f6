/*
 * Click listener that only cancels the host RecordingTimeDialog, without reading the picked times
 * or calling onConfirm.
 */
package com.pelrelin.anfang.common;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final RecordingTimeDialog host;

    CancelClickListener(RecordingTimeDialog dialog) {
        this.host = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.host.cancel();
    }
}
