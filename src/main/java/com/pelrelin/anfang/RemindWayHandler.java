/*
 * Applies CameraRemindWaySetActivity's background results on the handler's thread. Codes 0 and 1
 * answer AlarmStatusSetter: both dismiss the progress dialog, re-enable the switch and redraw it,
 * and 1 also inverts switchOn and shows a failure toast. Code 2 takes the lists from
 * RemindSettingsLoader, and codes 3 and 4 open the phone and email settings screens.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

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
            CameraRemindWaySetActivity.dismissProgressDialog(this.activity);
            this.activity.switchButton.setEnabled(true);
            CameraRemindWaySetActivity.refreshSwitchState(this.activity);
            Toast.makeText(this.activity.context, this.activity.getString(R.string.remind_way_set_success), Toast.LENGTH_LONG).show();
            return;
        case 1:
            CameraRemindWaySetActivity.dismissProgressDialog(this.activity);
            this.activity.switchButton.setEnabled(true);
            // switchOn is inverted before the redraw, so after a failed save the switch shows the
            // opposite of the state it held when the message arrived.
            this.activity.switchOn = !this.activity.switchOn;
            CameraRemindWaySetActivity.refreshSwitchState(this.activity);
            Toast.makeText(this.activity.context, this.activity.getString(R.string.remind_way_set_failed), Toast.LENGTH_LONG).show();
            return;
        case 2:
            // Index 0 holds phone numbers and index 1 holds emails. Both are appended to the
            // activity's lists rather than replacing what those lists already hold.
            ArrayList[] loaded = (ArrayList[]) message.obj;
            this.activity.phoneNumbers.addAll(loaded[0]);
            this.activity.emails.addAll(loaded[1]);
            CameraRemindWaySetActivity.dismissProgressDialog(this.activity);
            CameraRemindWaySetActivity.refreshSwitchState(this.activity);
            return;
        case 3:
            CameraRemindWaySetActivity.openPhoneNumberSettings(this.activity);
            return;
        case 4:
            CameraRemindWaySetActivity.openEmailSettings(this.activity);
            return;
        default:
            return;
        }
    }
}
