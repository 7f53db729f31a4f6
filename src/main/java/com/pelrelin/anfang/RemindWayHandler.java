package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class RemindWayHandler extends Handler {
    final CameraRemindWaySetActivity activity;

    RemindWayHandler(CameraRemindWaySetActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            CameraRemindWaySetActivity.access$000(this.activity);
            this.activity.switchButton.setEnabled(true);
            CameraRemindWaySetActivity.access$400(this.activity);
            Toast.makeText(this.activity.context, this.activity.getString(R.string.remind_way_set_success), 1).show();
            return;
        case 1:
            CameraRemindWaySetActivity.access$000(this.activity);
            this.activity.switchButton.setEnabled(true);
            this.activity.switchOn = !this.activity.switchOn;
            CameraRemindWaySetActivity.access$400(this.activity);
            Toast.makeText(this.activity.context, this.activity.getString(R.string.remind_way_set_failed), 1).show();
            return;
        case 2:
            CameraRemindWaySetActivity.access$000(this.activity);
            CameraRemindWaySetActivity.access$400(this.activity);
            return;
        case 3:
            CameraRemindWaySetActivity.access$700(this.activity);
            return;
        case 4:
            CameraRemindWaySetActivity.access$800(this.activity);
            return;
        default:
            return;
        }
    }
}
