/*
 * Same update wiring as BaseUpdateActivity, but for fragment-hosting activities and using a
 * FragmentUpdateResultReceiver. The service is started in onCreate and stopped in onDestroy. The
 * result receiver is registered on the local bus from onStart to onStop. A background transition
 * seen in onStop makes the next onStart send one update-task broadcast.
 */
package com.pelrelin.anfang.update;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.util.CommonUtils;

public class BaseUpdateFragmentActivity extends FragmentActivity {

    // Local broadcast manager for receiving status updates from the UpdateService class.
    private LocalBroadcastManager localBroadcastManager;

    FragmentUpdateResultReceiver updateReceiver;

    protected boolean needUpdateCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.only_protrait)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        startService(new Intent(this, UpdateService.class));
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, UpdateService.class));
        updateReceiver = null;
        localBroadcastManager = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }
        if (updateReceiver == null) {
            // The receiver is built with this activity, so results are delivered to the screen
            // that registered it.
            updateReceiver = new FragmentUpdateResultReceiver(this);
        }
        IntentFilter statusIntentFilter = new IntentFilter("com.pelrelin.anfang.UpdateService.UpdateTask.result");
        // Registration must follow the lazy creation above, because both references are null after
        // onDestroy or on first start.
        localBroadcastManager.registerReceiver(updateReceiver, statusIntentFilter);
        if (needUpdateCheck) {
            needUpdateCheck = false;
            // needUpdateCheck is cleared before sending, so one return from the background
            // triggers exactly one request.
            localBroadcastManager.sendBroadcast(new Intent("com.pelrelin.anfang.UpdateService.UpdateTask"));
        }
    }

    @Override
    protected void onStop() {
        if (updateReceiver != null) {
            localBroadcastManager.unregisterReceiver(updateReceiver);
        }
        // needUpdateCheck records whether the whole app, not just this screen, left the
        // foreground.
        needUpdateCheck = CommonUtils.isAppInBackground(this);
        super.onStop();
    }


}
