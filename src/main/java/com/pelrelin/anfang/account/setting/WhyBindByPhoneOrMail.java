/*
 * Shows a static screen explaining why to bind a phone or e-mail, and takes part in the app's
 * lock-screen flow. onStop records whether the app went to the background and, when the
 * isLockScreen setting is on, saves that moment in seconds. The next onStart then opens the lock
 * screen activity if the setting is still on. The activity registers with MyApplication in
 * onCreate and unregisters in onDestroy.
 */
package com.pelrelin.anfang.account.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.AccountLockScreenActivity;
import com.pelrelin.anfang.account.MyApplication;
import com.pelrelin.anfang.account.session.AppForegroundUtil;
import com.umeng.a.a_2;

public class WhyBindByPhoneOrMail extends Activity {
	/** 提示当前界面标题 */
	private TextView titleView;
	private View.OnClickListener backListener = new WhyBindCloseListener(this);

	protected boolean lockPending;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is locked to portrait only when the only_protrait resource flag is true.
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		lockPending = false;
		MyApplication.getInstance().registerActivity(this);
		setContentView(R.layout.account_why_bind_phone_and_mail);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(R.string.account_manage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

	protected void onPause() {

		super.onPause();
		a_2.a(this);
	}

	protected void onResume() {

		super.onResume();
		a_2.b(this);
	}

	protected void onStart() {
		// The flag is cleared before the check, so each return from background requests the lock
		// screen at most once.
		if (lockPending) {

			lockPending = false;

			SharedPreferences sp = getSharedPreferences("login_info", MODE_PRIVATE);
			if (sp.getBoolean("isLockScreen", false))
				startActivity(new Intent(this, AccountLockScreenActivity.class));

		}
		super.onStart();
	}

	protected void onStop() {

		// The result is kept so the next onStart knows whether to show the lock screen.
		lockPending = AppForegroundUtil.isAppInBackground(this);
		if (lockPending) {
			SharedPreferences sp = getSharedPreferences("login_info", MODE_PRIVATE);
			if (sp.getBoolean("isLockScreen", false)) {

				SharedPreferences.Editor editor = sp.edit();
				// Seconds since the epoch, e.g. 1700000000123 ms is stored as 1700000000. commit
				// writes synchronously, before the activity finishes stopping.
				long inBackgroundTime = System.currentTimeMillis() / 1000;
				editor.putLong("inBackgroundTime", inBackgroundTime);
				editor.commit();
			}
		}
		super.onStop();
	}
}
