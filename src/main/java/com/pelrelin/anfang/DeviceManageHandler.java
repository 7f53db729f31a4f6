/*
 * Applies DeviceManageActivity's background results on the handler's thread. Message 0 shows the
 * new nickname and saves it to the "equipment_1" preferences through EquipmentManager.setNickname.
 * Message 2 dismisses the progress dialog, and every other code, including 1, is ignored.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;

final class DeviceManageHandler extends Handler {
    final DeviceManageActivity activity;

    DeviceManageHandler(DeviceManageActivity deviceManageActivity) {
        super();
        this.activity = deviceManageActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            this.activity.nicknameView.setText(this.activity.nickName);
            EquipmentManager.setNickname(this.activity.context, this.activity.nickName);
            return;
        case 2:
            this.activity.progressDialog.dismiss();
            return;
        default:
            return;
        }
    }
}
