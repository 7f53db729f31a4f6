/*
 * Shows a feedback screen with a text field, a submit button and a back button, and both buttons
 * share one FeedbackCloseListener instance. It registers with MyApplication on create and
 * unregisters after destroy, and reports pause and resume to MobclickAgent. It also keeps the
 * lock-screen handshake of the other setting screens. When the app goes to the background with
 * lock screen on, onStop arms lockScreenPending and stores the time in seconds. The next onStart
 * then opens AccountLockScreenActivity.
 */
package com.pelrelin.anfang.account.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.AccountLockScreenActivity;
import com.pelrelin.anfang.account.MyApplication;
import com.pelrelin.anfang.account.session.AppForegroundUtil;
import com.umeng.analytics.MobclickAgent;

public class Feedback extends Activity {
    private EditText feedbackText;
    private Button submitButton;
    /**
     * A single instance attached to both the back button and the submit button, so both taps take
     * the same path.
     */
    private View.OnClickListener clickListener = new FeedbackCloseListener(this);
    private ImageButton backButton;
    private TextView titleView;
    protected boolean lockScreenPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.only_protrait)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Reset here, so a new instance never opens the lock screen on its first start.
        lockScreenPending = false;
        MyApplication.getInstance().registerActivity(Feedback.this);
        this.setContentView(R.layout.account_setting_feedback);
        titleView = (TextView) this.findViewById(R.id.account_setting_title_title);
        titleView.setText(R.string.account_setting_feedback_title);
        backButton = (ImageButton) this.findViewById(R.id.account_setting_title_back);
        backButton.setOnClickListener(clickListener);
        feedbackText = (EditText) this.findViewById(R.id.account_setting_feedback_text);
        submitButton = (Button) this.findViewById(R.id.account_setting_feedback_sumbit);
        submitButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        MyApplication.getInstance().unregisterActivity(Feedback.this);
    }

    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        // Clearing the flag before the check means one trip to the background opens the lock
        // screen at most once, and only if isLockScreen is still on.
        if (lockScreenPending) {
            lockScreenPending = false;
            SharedPreferences pref = this.getSharedPreferences("login_info", 0);
            if (pref.getBoolean("isLockScreen", false)) {
                Intent intent = new Intent(this, AccountLockScreenActivity.class);
                startActivity(intent);
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The lock is armed only when AppForegroundUtil reports the app in the background, not on
        // every stop.
        lockScreenPending = AppForegroundUtil.isAppInBackground(this);
        if (lockScreenPending) {
            SharedPreferences pref = this.getSharedPreferences("login_info", 0);
            boolean isLockScreen = pref.getBoolean("isLockScreen", false);
            if (isLockScreen) {
                SharedPreferences.Editor editor = pref.edit();
                // Stored in whole seconds, for example 12,345,678 ms becomes 12,345; commit()
                // writes synchronously.
                long inBackgroundTime = System.currentTimeMillis() / 1000;
                editor.putLong("inBackgroundTime", inBackgroundTime);
                editor.commit();
            }
        }
        super.onStop();
    }
}
