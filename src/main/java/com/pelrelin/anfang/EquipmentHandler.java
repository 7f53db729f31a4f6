/*
 * Acts on the check result posted by EquipmentCheckThread, on the thread that built the
 * EquipmentManager. For message 0, when hasBoxes is false it opens ActivationFirst and passes the
 * account uid and token as username and password. When boxes exist it resets and starts
 * PenetrateDetector instead, and all other codes are ignored.
 */
package com.pelrelin.anfang;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.network.PenetrateDetector;

final class EquipmentHandler extends Handler {
    final EquipmentManager manager;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so EquipmentManager, which
     * creates this handler in a field initializer, must be constructed on a thread that has one.
     */
    EquipmentHandler(EquipmentManager equipmentmanager) {
        super();
        manager = equipmentmanager;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (!EquipmentManager.hasBoxes) {
                    Intent intent = new Intent();
                    intent.putExtra("username", manager.username);
                    intent.putExtra("password", manager.password);

                    intent.setComponent(new ComponentName("com.pelrelin.anfang",
                            "com.pelrelin.anfang.ActivationFirst"));
                    EquipmentManager.appContext.startActivity(intent);
                } else {
                    PenetrateDetector penetratedetector = PenetrateDetector.getInstance();
                    penetratedetector.reset();
                    penetratedetector.startDetect(EquipmentManager.appContext);
                    MyApplication.getInstance().getMainHandler();
                }
                break;
            default:
                break;
        }
    }
}
