/*
 * Runs EquipmentManager.loadBoxes off the caller's thread. Success is reported by loadBoxes itself
 * through the callback handler. An IOException, JSONException or AuthException is logged and
 * turned into message 12 on that same handler.
 */
package com.pelrelin.anfang;

import android.content.Context;

import com.pelrelin.anfang.util.AuthException;

import java.io.IOException;

import org.json.JSONException;

final class EquipmentLoadTask implements Runnable {
    final EquipmentManager manager;
    private final Context context;

    EquipmentLoadTask(EquipmentManager equipmentManager, Context ctx) {
        manager = equipmentManager;
        context = ctx;
    }

    @Override
    public final void run() {
        try {
            // The result code returned by loadBoxes is dropped, so only its handler messages reach
            // the caller.
            manager.loadBoxes(context);
            return;
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            manager.callbackHandler.sendEmptyMessage(12);
            return;
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            manager.callbackHandler.sendEmptyMessage(12);
            return;
        } catch (AuthException authexception) {
            authexception.printStackTrace();
            manager.callbackHandler.sendEmptyMessage(12);
        }
    }
}
