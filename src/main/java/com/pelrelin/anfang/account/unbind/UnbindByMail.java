/*
 * Screen that asks for the account password and sends a request to remove the mail address from
 * the account. The submit listener checks the input, shows a progress dialog and starts a request
 * thread. That thread posts one Message to the handler, which turns it into a success or error
 * dialog. The helper classes share state through this activity's package-visible fields: context,
 * mail, uid, passwordInput, progressDialog, unbindTask, cancelled and handler. The lifecycle hooks
 * also note when the app goes to the background, and on return they open the lock screen if the
 * login preferences enable it.
 */
package com.pelrelin.anfang.account.unbind;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.AccountLockScreenActivity;
import com.pelrelin.anfang.account.MyApplication;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AppForegroundUtil;
import com.umeng.a.a_2;

public class UnbindByMail extends Activity {
	/**
	 * Set in onStop when the whole app has gone to the background. The next onStart reads and
	 * clears it to decide whether to show the lock screen.
	 */
	protected boolean lockScreenPending;
	private int orientation;
	private String username;
	
	Context context;
	String mail;
	String uid;
	EditText passwordInput;
	
	ProgressDialog progressDialog = null;
	UnbindByMailRequestThread unbindTask = null;
	/**
	 * Set true by the cancel listener while a task is recorded. The request thread reads and
	 * clears it once, at the start of run.
	 */
	boolean cancelled = false;
	
	private View.OnClickListener backListener = new UnbindByMailBackListener(this);
	private View.OnClickListener unbindListener = new UnbindByMailSubmitListener(this);
	
	Handler handler = new UnbindByMailHandler(this);
	
	/**
	 * Binds the views of the current layout and reloads uid and mail from AccountStorage under
	 * username. It must run after setContentView and after onCreate has set username. The prompt
	 * uses replace rather than format, so every literal %s in the string becomes the mail address;
	 * a null mail would make replace throw.
	 */
	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(getString(R.string.account_unbind_title));
		uid = AccountStorage.getValue(context, username, "uid");
		mail = AccountStorage.getValue(context, username, "mail");
		TextView welcomeView = (TextView)findViewById(R.id.account_unbind_by_mail_welcome);
		welcomeView.setText(String.format(getString(R.string.account_unbind_pelrelin_id), uid));
		TextView promptView = (TextView)findViewById(R.id.account_unbind_by_mail_unbind_prompt);
		promptView.setText(getString(R.string.account_unbind_phone_or_mail).replace("%s", mail));
		
		Button unbindButton = (Button)findViewById(R.id.account_unbind_by_mail_button);
		unbindButton.setOnClickListener(unbindListener);
		passwordInput = (EditText)findViewById(R.id.account_unbind_input_password_edittext);
	}
	
	final void showToast(int ressourceId) {
		Toast toast = Toast.makeText(this, ressourceId, Toast.LENGTH_SHORT);	
		toast.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int newOrientation = getResources().getConfiguration().orientation;
		if (newOrientation != orientation) {
			orientation = newOrientation;
			int viewId = 0;
			if (getCurrentFocus()!=null) {
				viewId = getCurrentFocus().getId();
			}
			// setContentView below creates a fresh EditText, so the typed password is kept here
			// and written back after initViews.
			String userString = passwordInput.getText().toString();
			setContentView(R.layout.account_unbind_by_mail);
			initViews();
			passwordInput.setText(userString);
			
		} 	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		lockScreenPending = false;
		context = this;
		MyApplication.getInstance().registerActivity(this);
		orientation = getResources().getConfiguration().orientation;
		// The launching Intent must carry extras with a username; without extras the bundle is
		// null and getString throws.
		Bundle bundle = this.getIntent().getExtras();
		username = bundle.getString("username");
		setContentView(R.layout.account_unbind_by_mail);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		a_2.b(this);
	}
	
	
	@Override
	protected void onStart() {
		// Runs before super.onStart. For example, the app went to the background, so onStop set
		// the flag; on return the lock screen opens if isLockScreen is true.
		if (lockScreenPending) {
			lockScreenPending = false;
			SharedPreferences loginPreferences = getSharedPreferences("login_info", MODE_PRIVATE);
			if (loginPreferences.getBoolean("isLockScreen", false)) {
				Intent i = new Intent(this, AccountLockScreenActivity.class);
				startActivity(i);
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The background time is only recorded when the app as a whole is leaving the foreground,
		// not when this screen is merely covered by another screen of the app.
		lockScreenPending = AppForegroundUtil.isAppInBackground(this);
		if (lockScreenPending) {
			SharedPreferences loginPreferences = getSharedPreferences("login_info", MODE_PRIVATE);
			if (loginPreferences.getBoolean("isLockScreen", false)) {
				SharedPreferences.Editor editor = loginPreferences.edit();
		        // Stored in whole seconds: 5,250 ms is saved as 5.
		        editor.putLong("inBackgroundTime", System.currentTimeMillis()/1000);
		        editor.commit();
			}
		}
		super.onStop();
	}
}
