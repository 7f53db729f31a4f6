/*
 * Handles connectivity-change broadcasts. It reads the noConnectivity extra and logs the new
 * state. Then it either shows a long toast saying the network is not available or starts
 * PenetrateDetector's detection with the context. It does nothing for other actions.
 */
package com.pelrelin.anfang.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.PenetrateDetector;

public class ConnectivityChangeBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // A missing extra counts as connected, so in that case detection starts.
            Boolean noConnectivity = Boolean.valueOf(intent.getBooleanExtra(
                    "noConnectivity", false));
            LogHelper.logDebug(ConnectivityChangeBroadcast.class,
                    "anfang Network state has changed, connection = "
                            + (!noConnectivity.booleanValue()));
            PenetrateDetector detector = PenetrateDetector
                    .getInstance();
            // Toast duration 1 is Toast.LENGTH_LONG.
            if (noConnectivity.booleanValue())
                Toast.makeText(context,
                        context.getString(R.string.network_not_available),
                        1).show();
            else
                detector.startDetect(context);
        }

    }
}
