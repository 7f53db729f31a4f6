/*
 * Base for plain activities that keep the update check alive. Creating one starts UpdateService
 * and destroying it stops the service. Between onStart and onStop, an UpdateResultReceiver bound
 * to this activity listens on the app-local broadcast bus for update results. When onStop sees
 * that the app has gone to the background, it sets needUpdateCheck. The next onStart then sends
 * one update-task broadcast and clears the flag, so a check runs each time the app returns to the
 * front.
 */
package com.pelrelin.anfang.update;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.util.CommonUtils;

public class BaseUpdateActivity extends Activity {

    // Local broadcast receiver for receiving status updates from the UpdateService class.
    UpdateResultReceiver updateReceiver;

    private LocalBroadcastManager localBroadcastManager;

    protected boolean needUpdateCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.logDebug(BaseUpdateActivity.class, "onCreate!!!!");
        if (getResources().getBoolean(R.bool.only_protrait)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        startService(new Intent(this, UpdateService.class));
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, UpdateService.class));
        LogHelper.logDebug(BaseUpdateActivity.class, "onDestroy!!!!");
        updateReceiver = null;
        localBroadcastManager = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogHelper.logDebug(BaseUpdateActivity.class, "onStart!!!!");

        // The manager and receiver are created lazily here rather than in onCreate. onDestroy
        // drops both references.
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }
        if (updateReceiver == null) {
            updateReceiver = new UpdateResultReceiver(this);
        }
        IntentFilter statusIntentFilter = new IntentFilter("com.pelrelin.anfang.UpdateService.UpdateTask.result");
        // The receiver is registered on every start and unregistered on every stop, so results are
        // received only while the activity is started.
        localBroadcastManager.registerReceiver(updateReceiver, statusIntentFilter);

        // The flag is false on the first start, so opening the activity does not trigger a
        // broadcast here.
        if (needUpdateCheck) {
            needUpdateCheck = false;
            localBroadcastManager.sendBroadcast(new Intent("com.pelrelin.anfang.UpdateService.UpdateTask"));
        }
    }

    @Override
    protected void onStop() {
        LogHelper.logDebug(BaseUpdateActivity.class, "onStop!!!!");
        if (updateReceiver != null) {
            localBroadcastManager.unregisterReceiver(updateReceiver);
        }
        // The flag is computed after unregistering and before super.onStop. A false value means
        // the user only moved to another screen of the app, so returning sends no check.
        needUpdateCheck = CommonUtils.isAppInBackground(this);
        LogHelper.logDebug(BaseUpdateActivity.class, "mNeedUpdateCheck:" + needUpdateCheck);
        super.onStop();
    }
}
