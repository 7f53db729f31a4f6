/*
 * Handles sign-in: it checks the input, hashes the password with Md5Util and runs a LoginTask. On
 * a valid token it stores the account through AccountManager and posts message 20 to LoginHandler.
 * Launch extras may carry uid, username and password; with a uid present, onCreate logs in at once
 * with those values. While registered as a camera listener between onResume and onPause/onStop,
 * camera callbacks become numbered handler messages, so UI work runs through the handler.
 * showProgress and dismissProgress share one progress dialog and leave it alone once isDestroyed
 * is set.
 */
package com.pelrelin.anfang;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.register.ForgetPasswordTab;
import com.pelrelin.anfang.account.register.RegisterFirstByPhone;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.InputValidator;
import com.pelrelin.anfang.account.session.Md5Util;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.camera.search.CameraSearchListener;
import com.pelrelin.anfang.common.ClearEditText;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.update.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AccountAuthenticatorActivity implements
		View.OnClickListener, CameraSearchListener {
	/**
	 * Static, so it outlasts this instance; onClick and onAuthenticationResult set it.
	 */
	public static boolean isAccountChanged = false;
	private Button loginButton;
	private ClearEditText usernameEdit;
	ClearEditText passwordEdit;
	private TextView videoIntroText;
	private TextView titleText;
	private ImageButton returnButton;
	private TextView registerText;
	private TextView forgetPasswordText;
	Context context;
	private int orientation;
	AccountManager accountManager;
	private ProgressDialog progressDialog;
	AlertDialog unactiveDialog;
	/**
	 * username and password hold the last credentials used; after attemptLogin, password holds the
	 * MD5 hash rather than the typed text.
	 */
	String username;
	String password;
	String uid;
	private Boolean checkedFlag = false;
	boolean isActive = true;
	private boolean isDestroyed = false;
	private LoginTask loginTask = null;
	/**
	 * Seeded from the launch extra and cleared on the first update check, so at most one
	 * UpdateManager is created per instance.
	 */
	private boolean checkAppUpdate = true;
	Handler handler = new LoginHandler(this);

	/**
	 * The first call builds a non-cancelable, indeterminate dialog; later calls reuse it and only
	 * change the message.
	 */
	void showProgress(int id) {
		isActive = true;
		if (isDestroyed)
			return;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			String loginingText = getString(id);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(loginingText);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} else {
			progressDialog.setMessage(getString(id));
			progressDialog.show();
		}
	}

	/**
	 * obj is attached only when non-null; the message is delivered through handler.
	 */
	private void sendUiMessage(int msgId, Object obj) {
		Message msg = handler.obtainMessage(msgId);
		if (obj != null) {
			msg.obj = obj;
		}
		handler.sendMessage(msg);
	}

	void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	private void initViews() {
		returnButton = (ImageButton) findViewById(R.id.topbar_return);
		returnButton.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.topbar_title);
		titleText.setText(R.string.login_button_text);

		usernameEdit = (ClearEditText) findViewById(R.id.login_edit_text_username);
		passwordEdit = (ClearEditText) findViewById(R.id.login_edit_text_password);
		videoIntroText = (TextView) findViewById(R.id.login_video_introduction);
		videoIntroText.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		forgetPasswordText = (TextView) findViewById(R.id.account_forget_password);
		forgetPasswordText.setOnClickListener(this);
		registerText = (TextView) findViewById(R.id.account_register_new_account);
		registerText.setOnClickListener(this);
	}

	/**
	 * Static and acting on the given activity; the dialog is kept in activity.unactiveDialog.
	 */
	static void showUnactiveDialog(LoginActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.account_login_unactive_dialog_title);
		builder.setMessage(R.string.account_login_unactive_dialog_msg);
		builder.setPositiveButton(R.string.account_login_unactive_dialog_send_again,
				new LoginRetryClickListener(activity));
		builder.setNeutralButton(R.string.account_alt_define,
				new DialogDismissListener(activity));
		activity.unactiveDialog = builder.create();
		activity.unactiveDialog.show();
	}

	/**
	 * Runs the update check first. The "code" extra is only added when code > 1, so 0 or 1 leaves
	 * it absent.
	 */
	static void startMainActivity(LoginActivity activity, int code) {
		activity.checkForAppUpdate();
		Intent intent = new Intent();
		intent.setClassName("com.pelrelin.anfang", "com.pelrelin.anfang.MainBottomMenuActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (code > 1) {
			intent.putExtra("code", code);
		}
		activity.startActivity(intent);
	}

	/**
	 * The checks run in order and only the first failure is toasted: empty username, then a
	 * username that is neither email nor phone, then empty password. When offline, a toast is
	 * shown and no task starts.
	 */
	private void attemptLogin() {
		boolean canContinue = true;
		if (TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
			canContinue = false;
			showToast(getString(R.string.account_login_username_is_empty));
		} else if (!(InputValidator.isValidEmail(usernameEdit.getText()
				.toString().trim())
				|| InputValidator.isValidPhone(usernameEdit.getText()
						.toString().trim()))) {
			canContinue = false;
			showToast(getString(R.string.account_login_username_is_not_legal));
		} else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
			canContinue = false;
			showToast(getString(R.string.account_login_password_is_empty));
		}
		if (canContinue) {
			boolean isConnected = CommonUtils.isNetworkAvailable(this);
			if (!isConnected) {
				showToast(getString(R.string.account_login_network_is_not_connected));
			}
			if (isConnected) {
				username = usernameEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);
				}
				showProgress(R.string.login_logining);
				// The hash replaces the typed password, so LoginTask and later comparisons in
				// onClick see the MD5 value.
				password = Md5Util.md5(password);
				loginTask = new LoginTask(this, context, username, password,
						handler);
				loginTask.execute();
			}
		}
	}

	/**
	 * Nulling the field makes the next showProgress build a fresh dialog.
	 */
	final void dismissProgress() {
		if (isDestroyed || progressDialog == null) {
			return;
		}
		progressDialog.dismiss();
		progressDialog = null;
	}

	final void checkForAppUpdate() {
		if (checkAppUpdate && CommonUtils.isNetworkAvailable(context)) {
			checkAppUpdate = false;
			new UpdateManager(context.getApplicationContext(), handler);
		}
	}

	static void releaseCameraManager(LoginActivity activity) {
		CameraManager.getInstance().release();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_button:
			// With remembered credentials and unchanged fields, the stored already-hashed password
			// is reused without validation. The username is compared trimmed and the password
			// untrimmed; any difference goes through attemptLogin.
			if (!TextUtils.isEmpty(username)
					&& !TextUtils.isEmpty(password)) {
				if (!usernameEdit.getText().toString().trim().equals(username)
						|| !password.equals(passwordEdit.getText()
								.toString())) {
					attemptLogin();
					LoginActivity.isAccountChanged = true;
				} else {
					// Stored password is already hashed, so log in with it directly
					showProgress(R.string.login_logining);
					loginTask = new LoginTask(this, context, username, password,
							handler);
					loginTask.execute();
					LoginActivity.isAccountChanged = false;
				}
    		} else {
    			attemptLogin();
    			LoginActivity.isAccountChanged = true;
    		}
			break;
		case R.id.account_register_new_account:
			Intent intent1 = new Intent(this, RegisterFirstByPhone.class); 
			startActivity(intent1);
			break;
		case R.id.account_forget_password:
			Intent intent3 = new Intent(this, ForgetPasswordTab.class);
			startActivity(intent3);
			break;
		case R.id.login_video_introduction:
			Intent intent = new Intent();
			intent.setClass(context, HelpDetailActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * requestCode is handed to LoginDialogClickListener, which handles the positive button.
	 */
	protected final void showErrorDialog(String errorString, int requestCode) {
		if (isDestroyed) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(errorString);
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.login_alert_title));
		builder.setPositiveButton(R.string.common_positive_button,
				new LoginDialogClickListener(this, requestCode));
		builder.show();
	}

	public final void onAuthenticationCancel() {
		Log.i("LoginActivity", "onAuthenticationCancel()");
		loginTask = null;
	}

	/**
	 * A null or empty token, or "server_error", ends here. Otherwise a different or missing stored
	 * account name marks the account as changed: the old account is removed and the new one added
	 * with the password, while an unchanged account only gets its password updated.
	 */
	public final void onAuthenticationResult(String authToken,
			String username, String password) {
		boolean result = authToken != null && authToken.length() > 0;
		Log.i("LoginActivity", "onAuthenticationResult(" + result
				+ "),username:" + username);
		loginTask = null;
		if ("server_error".equals(authToken) || !result) {
			return;
		}
		String uid = this.uid;
		String accountName = AccountHelper.getInstance(context)
				.getAccountName();
		LoginActivity.isAccountChanged = accountName == null || !accountName.equals(username);
		if (accountName != null) {
			Account account = new Account(accountName,
					"com.pelrelin.android.anfang.account");
			if (LoginActivity.isAccountChanged) {
				accountManager.removeAccount(account, null, null);
			}
		}
		Account account = new Account(username,
				"com.pelrelin.android.anfang.account");
		if (LoginActivity.isAccountChanged) {
			accountManager.addAccountExplicitly(account, password, null);
		} else {
			accountManager.setPassword(account, password);
		}
		// The uid comes from the launch extras and may be null.
		accountManager.setUserData(account, "account_uid", uid);
		Log.d("LoginActivity", "finishLogin()");
		handler.sendEmptyMessage(20);
	}

	@Override
	public final void onCameraStatus(String uid, boolean is_mine, boolean flag) {
		if (is_mine)
			sendUiMessage(33, uid);
		else
			sendUiMessage(34, null);
		if(flag)
		{
			sendUiMessage(30, Boolean.valueOf(flag));
		}
	}

	@Override
	public final void onCameraListResult(ArrayList list, int resultCode) {
		// Only an empty list sends 36; a null or non-empty list sends 35.
		if (list != null && list.size() <= 0) {
			if (list.size() == 0) {
				sendUiMessage(36, null);
			}
		} else {
			sendUiMessage(35, null);
		}
	}

	@Override
	public final void onCameraSearchResult(ArrayList l, int count) {
		// A count of -1 sends 31 with the list; any other count sends 32.
		if (count != -1) {
			sendUiMessage(32, null);
		} else {
			sendUiMessage(31, l);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation != this.orientation) {
			this.orientation = orientation;
			int currentFocus = -1;
			if (getCurrentFocus() != null)
				currentFocus = getCurrentFocus().getId();
			String curUsername = usernameEdit.getText().toString();
			String curPassword = passwordEdit.getText().toString();
			setContentView(R.layout.login);
			initViews();
			usernameEdit.setText(curUsername);
			passwordEdit.setText(curPassword);
			if (usernameEdit.getId() == currentFocus) {
				usernameEdit.requestFocus();
			} else if (passwordEdit.getId() == currentFocus) {
				passwordEdit.requestFocus();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().registerActivity(this);
		orientation = getResources().getConfiguration().orientation;
		if (getResources().getBoolean(R.bool.only_protrait)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		accountManager = AccountManager.get(LoginActivity.this);
		// getExtras() is used without a check, so the launching intent must carry extras.
		checkAppUpdate = getIntent().getExtras().getBoolean("isCheckAppUpdate");
		uid = getIntent().getExtras().getString("uid");
		username = getIntent().getExtras().getString("username");
		password = getIntent().getExtras().getString("password");
		// loginFlag is written as "true" only when it was never stored.
		if (PreferenceUtils.getUserInfo(context, "loginFlag") == null) {
			Map<String, String> userInfo = new HashMap<String, String>();
			userInfo.put("loginFlag", "true");
			PreferenceUtils.saveUserInfo(context, userInfo);
		}

		setContentView(R.layout.login);
		initViews();

		// A non-empty uid triggers an immediate login with the password exactly as given in the
		// extras; it is not hashed again here.
		if (this.uid != null && this.uid.length() > 0) {
			usernameEdit.setText(username);
			passwordEdit.setText(password);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(
						passwordEdit.getWindowToken(),0);
			}	
			showProgress(R.string.login_logining);
			loginTask = new LoginTask(this, context, username, password,
					handler);
			loginTask.execute();

		} else if (this.uid == null
				&& this.username != null && this.username.length() > 0
				&& this.password != null && this.password.length() > 0) {
				usernameEdit.setText(username);
				passwordEdit.setText(password);
			}
	}
	@Override
	protected void onDestroy() {
		// Dismissal must come before isDestroyed is set, since dismissProgress returns early once
		// the flag is true.
		dismissProgress();
		this.isDestroyed = true;
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Unregistering in both onPause and onStop pairs with the registration in onResume.
		CameraManager.getInstance().unregisterCameraListListener(this);
        super.onPause();
	}

	@Override
	protected void onResume() {
		CameraManager.getInstance().registerCameraListListener(this);
        isActive = true;
		super.onResume();
	}

	@Override
	protected void onStop() {
		CameraManager.getInstance().unregisterCameraListListener(this);
		super.onStop();
	}
}
