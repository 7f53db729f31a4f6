/*
 * Shows the user agreement, bundled as an HTML asset, in a WebView under a title bar, and the back
 * button is handled by UserAgreementCloseListener. It registers with MyApplication for its
 * lifetime and reports pause and resume to MobclickAgent. It follows the same lock-screen steps as
 * the other setting screens. When the app leaves the foreground with lock screen on, onStop arms a
 * flag and stores the time. The next onStart then opens AccountLockScreenActivity.
 */
package com.pelrelin.anfang.account.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.AccountLockScreenActivity;
import com.pelrelin.anfang.account.MyApplication;
import com.pelrelin.anfang.account.session.AppForegroundUtil;
import com.umeng.analytics.MobclickAgent;

public class UserAgreement extends Activity {
    /**
     * Set by onStop and consumed by the next onStart; onCreate resets it, so a new instance never
     * locks on its first start.
     */
    protected boolean lockScreenPending;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.only_protrait)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        lockScreenPending = false;
        MyApplication.getInstance().registerActivity(UserAgreement.this);
        setContentView(R.layout.account_setting_user_agreement);
        final WebView webView = (WebView) findViewById(R.id.agree_protocol);
        webView.loadUrl("file:///android_asset/mobile_agreement.html");
        final TextView titleView = (TextView) findViewById(R.id.account_setting_title_title);
        titleView.setText(R.string.account_setting_user_agreement_title);

        final ImageButton backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
        backButton.setOnClickListener(new UserAgreementCloseListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().unregisterActivity(UserAgreement.this);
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
            final SharedPreferences sharedPreferences = getSharedPreferences("login_info", 0);
            if (sharedPreferences.getBoolean("isLockScreen", false)) {
                startActivity(new Intent(this, AccountLockScreenActivity.class));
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
            final SharedPreferences sharedPreferences = getSharedPreferences("login_info", 0);
            if (sharedPreferences.getBoolean("isLockScreen", false)) {
                final SharedPreferences.Editor edit = sharedPreferences.edit();
                // Stored in whole seconds, for example 12,345,678 ms becomes 12,345; commit()
                // writes synchronously before the stop continues.
                edit.putLong("inBackgroundTime", System.currentTimeMillis() / 1000L);
                edit.commit();
            }
        }
        super.onStop();
    }
}
