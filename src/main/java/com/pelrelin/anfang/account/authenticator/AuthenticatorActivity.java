/*
 * Runs the login screen. It validates the typed name and password, hashes the password with MD5
 * and starts a LoginTask; onAuthenticationResult and onAuthenticationCancel close the attempt.
 * Server error codes reach the screen as messages through ActivityResultHandler and
 * dispatchResultMessage, which show toasts or dialogs. On success the account is created, or its
 * password updated, in AccountManager, and the result bundle is handed back through
 * setAccountAuthenticatorResult before the activity finishes. The fields username, password, uid,
 * mobile, handler and context are shared state read by parseLoginResult and SendMailThread, so
 * onCreate and login must fill them before those run.
 */
package com.pelrelin.anfang.account.authenticator;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.InputValidator;
import com.pelrelin.anfang.account.session.Md5Util;
import com.umeng.a.a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity which displays login screen to the user.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity {

	/**
	 * Preference name that onResume reads for a username and password to pre-fill.
	 */
	private String preferencesName = "user_info";

	private TextView registerView;

	private TextView forgetPasswordView;

	private EditText usernameEdit;

	private EditText passwordEdit;

	private Button loginButton;

	private TextView helpView;

	/**
	 * Null whenever no login is in progress; dismissProgress clears it so that login builds a
	 * fresh dialog next time.
	 */
	private ProgressDialog progressDialog = null;

	private AccountManager accountManager;

	/**
	 * Filled from the server's "user" object by parseLoginResult and read in
	 * onAuthenticationResult.
	 */
	protected String mobile;
	protected String email;
	protected String securityQuestion;
	protected String uid;

	// Async task that will handle the authentication
	LoginTask loginTask = null;
	/**
	 * Holds the MD5 hash, not the typed text, once login has validated the input. This hash is
	 * what gets stored in AccountManager and what SendMailThread sends.
	 */
	protected String password;
	ActivityResultHandler handler;
	/**
	 * Set to this in onCreate; the listener and thread classes reach the activity's context
	 * through it.
	 */
	Context context;

	// Alert Dialog for various uses
	private AlertDialog alertDialog;

	/*
	 * *******************************************************
	 * ***************************
	 * ****************Initialization Methods, Views...
	 */
	public static boolean usernameEditable = false;

	/**
	 * Taken from the "confirmCredentials" intent extra. When true, a successful login only updates
	 * the password and reports a boolean result.
	 */
	private Boolean isConfirmCredentials = false;

	/**
	 * Comes from the "username" intent extra, or from the text field during login when the field
	 * is editable.
	 */
	String username;

	/**
	 * Parses the login response. On success the user info is stored and the
	 * password is returned, otherwise the handler is notified and null is
	 * returned.
	 */
	static String parseLoginResult(AuthenticatorActivity activity, String response)
			throws JSONException {
		// A missing key throws JSONException to the caller instead of returning null.
		JSONObject resultObj = new JSONObject(response);
		int code = resultObj.getInt("result");
		String result;
		// Example: {"result":0,"user":{...}} copies uid, mobile, email and the security-question
		// flag into the activity and stores the map under the uid. The return value is the hashed
		// password, a non-empty string, which is the form onAuthenticationResult counts as
		// success.
		if (code == 0) {
			JSONObject user = resultObj.getJSONObject("user");
			activity.uid = user.getString("uid");
			activity.mobile = user.getString("mobile");
			activity.email = user.getString("email");
			String emailVerified = user.getString("emailVerifyed");
			String creationDate = user.getString("creationDate");
			String registerType = user.getString("registerType");
			activity.securityQuestion = user.getString("setSecurityQuestion");
			// The email itself is kept only on the activity, not in this map.
			Map userInfo = new HashMap<String, String>();
			userInfo.put("uid", activity.uid);
			userInfo.put("username", activity.username);
			userInfo.put("password", activity.password);
			userInfo.put("mobile", activity.mobile);
			userInfo.put("emailVerifyed", emailVerified);
			userInfo.put("creationDate", creationDate);
			userInfo.put("registerType", registerType);
			userInfo.put("setSecurityQuestion", activity.securityQuestion);
			AccountStorage.putValues(activity.context, activity.uid, userInfo);
			result = activity.password;
		} else {
			// Code 1 is only logged. It, and any code other than 9, 27 or 3, produces no message
			// the user can see.
			if (code == 1) {
				Log.i("AuthenticatorActivity", "Login url parameter error.");
			}
			if (activity.handler != null) {
				// 9 maps to message 2 (login failed toast), 27 to message 4 (resend-verification
				// dialog) and 3 to message 6 (invalid account or password).
				if (code == 9) {
					activity.handler.sendEmptyMessage(2);
				} else if (code == 27) {
					activity.handler.sendEmptyMessage(4);
				} else if (code == 3) {
					activity.handler.sendEmptyMessage(6);
				}
			}
			result = null;
		}
		return result;
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	private void initViews() {
		// R.bool.only_protrait locks the screen to portrait.
		if (this.getResources().getBoolean(R.bool.only_protrait)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Also called from onConfigurationChanged, so every view reference and listener is rebound
		// to newly inflated views.
		setContentView(R.layout.account_login);
		usernameEdit = (EditText) findViewById(R.id.account_login_edit_text_username);
		passwordEdit = (EditText) findViewById(R.id.account_login_edit_text_password);
		forgetPasswordView = (TextView) findViewById(R.id.account_login_forget_password);
		forgetPasswordView.setOnClickListener(forgetPasswordListener);

		registerView = (TextView) findViewById(R.id.account_login_register_new_account);
		registerView.setOnClickListener(registerListener);

		helpView = (TextView) findViewById(R.id.account_login_grasp_paopaocloud);
		helpView.setOnClickListener(helpListener);

		loginButton = (Button) findViewById(R.id.account_login_button);
		loginButton.setOnClickListener(new LoginClickListener(this));

		// A username passed in is shown fixed, and focus moves to the password field.
		if (TextUtils.isEmpty(username)) {
			usernameEditable = true;
		} else {
			usernameEditable = false;
			usernameEdit.setText(username);
			passwordEdit.requestFocus();
		}
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Field initializers run before onCreate and pass this activity before any view exists; the
	 * listeners only use it when clicked.
	 */
	private View.OnClickListener forgetPasswordListener = new ForgetPasswordClickListener(
			this);

	private View.OnClickListener registerListener = new RegisterClickListener(this);

	private View.OnClickListener helpListener = new HelpClickListener(this);

	public final void login() {

		// Validate the available information fields
		if (usernameEditable) {
			username = usernameEdit.getText().toString().trim();
		}

		password = passwordEdit.getText().toString().trim();
		// verify becomes true only in the final branch: the name is non-empty, looks like an email
		// or phone number, and a password was typed. Each earlier branch shows its own toast.
		boolean verify = false;
		if (TextUtils.isEmpty(username)) {
			showToast(getString(R.string.account_login_username_is_empty));
			verify = verify || false;
		} else if (!InputValidator.isValidEmail(username)
				&& !InputValidator.isValidPhone(username)) {
			showToast(getString(R.string.account_login_username_is_not_legal));
			verify = verify || false;
		} else if (TextUtils.isEmpty(password)) {
			showToast(getString(R.string.account_login_password_is_empty));
			verify = verify || false;
		} else {
			// From here on password holds the hash; the plain text is not kept.
			password = Md5Util.md5(password);
			verify = verify || true;
		}
		// try to authenticate with server using background task
		if (verify) {
			boolean isNetworkAvaliable = CommonUtils
					.isNetworkAvailable(AuthenticatorActivity.this);
			if (!isNetworkAvaliable) {
				showToast(getString(R.string.account_login_network_is_not_connected));
			}
			if (isNetworkAvaliable) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(loginButton.getWindowToken(),
							0);
				}
			} else {
				return;
			}
			Account[] accounts = accountManager
					.getAccountsByType("com.pelrelin.android.anfang.account");
			AccountHelper helper = AccountHelper
					.getInstance(context);
			// Read from the text field even when it is not editable; initViews put the intent's
			// username there.
			String name = usernameEdit.getText().toString().trim();
			String accountCache = helper.getAccountName();

			if (accounts.length > 0 && !name.equalsIgnoreCase(accountCache)) {
				handler.sendEmptyMessage(8);
			} else {
				// The dialog is reused across attempts until dismissProgress clears it; cancelling
				// it goes to CancelAuthListener, which cancels loginTask.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					String text = getString(R.string.account_login_logining);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setMessage(text);
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(true);
					progressDialog
							.setOnCancelListener(new CancelAuthListener(this));
				}

				progressDialog.show();

				loginTask = new LoginTask(this);
				loginTask.execute();
			}
		}
	}

	/**
	 * Called when the authentication process completes.
	 * 
	 * @param result
	 *            the login result; null or empty when authentication failed
	 */

	public final void onAuthenticationResult(String result) {

		// Both null and an empty string count as failure.
		boolean success = result != null && result.length() > 0;

		Log.i("AuthenticatorActivity", "onAuthenticationResult(" + success + ")");

		loginTask = null;

		dismissProgress();
		// "server_error" is non-empty, so it is checked before the success path. The dialog's
		// button finishes the activity through finishListener.
		if ("server_error".equals(result)) {
			Context context = this.context;
			String errorMessage = context
					.getString(R.string.account_login_server_error);
			DialogInterface.OnClickListener listener = finishListener;
			if (context != null) {
				try {
					alertDialog = new AlertDialog.Builder(context)
							.setTitle(
									context.getString(R.string.account_alt_tiltle))
							.setMessage(errorMessage)
							.setNeutralButton(
									context.getString(R.string.account_alt_define),
									listener).create();
					alertDialog.show();
				} catch (Exception e) {
					// If building or showing the dialog throws, any dialog already created is
					// dismissed and the method still returns.
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
				}
			}
			return;
		}
		if (success) {
			if (!isConfirmCredentials) {
				String userid = uid;
				Log.i("AuthenticatorActivity", "finishLogin()");
				Account account = null;
				// Editable means a new name was typed, so a new account is added with the hash as
				// its password. Otherwise the first existing account of the type gets the new
				// hash.
				if (usernameEditable) {
					account = new Account(
							username,
							"com.pelrelin.android.anfang.account");
					accountManager.addAccountExplicitly(account, password, null);
				} else {
					Account[] accounts = accountManager
							.getAccountsByType("com.pelrelin.android.anfang.account");
					if (accounts.length > 0) {
						account = accounts[0];
						accountManager.setPassword(account, password);
					}
				}
				// If no existing account was found, account is null here. AccountManager rejects a
				// null account with IllegalArgumentException, which is swallowed so the result is
				// still returned.
				try {
					accountManager.setUserData(account,
							"account_uid", userid);
				} catch (IllegalArgumentException e) {
				}

				final Intent intent = new Intent();
				intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
				intent.putExtra(AccountManager.KEY_PASSWORD, password);
				intent.putExtra("uid", userid);
				intent.putExtra("mobile", mobile);
				intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE,
						"com.pelrelin.android.anfang.account");
				// The bundle is delivered to the waiting AccountAuthenticatorResponse when the
				// activity finishes; setResult serves a caller that started the activity for a
				// result.
				this.setAccountAuthenticatorResult(intent.getExtras());
				this.setResult(Activity.RESULT_OK, intent);
				a.a(this, "login_success");
			} else {
				Log.i("AuthenticatorActivity", "finishConfirmCredentials()");
				// Builds the Account from the name and type instead of looking it up.
				Account account = new Account(username,
						"com.pelrelin.android.anfang.account");
				accountManager.setPassword(account, password);
				final Intent intent = new Intent();
				intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, true);
				this.setAccountAuthenticatorResult(intent.getExtras());
				this.setResult(Activity.RESULT_OK, intent);
			}
			finish();
		} else {
			// No message is shown here; failure feedback comes from the handler messages that
			// parseLoginResult posts.
			Log.e("AuthenticatorActivity", "onAuthenticationResult: failed to authenticate");
		}
	}

	DialogInterface.OnClickListener finishListener = new FinishDialogListener(
			this);


	public final void onAuthenticationCancel() {
		// Clears the task and the progress dialog without touching the account.
		Log.i("AuthenticatorActivity", "onAuthenticationCancel()");
		loginTask = null;
		dismissProgress();
	}
	/**
	 * Handle the result from the ActivityResultHandler
	 * 
	 * @param msg
	 */
	protected final void dispatchResultMessage(final Message msg) {
		// Message codes: 2 and 6 are toasts for failed or invalid logins from parseLoginResult,
		// and 8 is posted by login when another account exists. 4 opens the resend-verification
		// dialog, 5 carries SendMailThread's result text in msg.obj, and 7 shows msg.obj directly
		// as a toast.
		switch (msg.what) {
		case 2:
			String failed = getString(R.string.account_login_login_failed);
			if (!TextUtils.isEmpty(failed)) {
				showToast(failed);
			}
			break;
		case 3:
			String notVerify = getString(R.string.account_login_login_email_not_verify);
			if (!TextUtils.isEmpty(notVerify)) {
				showToast(notVerify);
			}
			break;
		case 4:
			AuthenticatorActivity activity = this;
			String username = activity.username;
			String passwordMd5 = activity.password;
			
			// The positive button resends the verification mail on a background thread; the
			// neutral button only dismisses.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.account_login_unactive_dialog_title);
			builder.setMessage(R.string.account_login_unactive_dialog_msg);

			// resend the verification email
			builder.setPositiveButton(R.string.account_login_unactive_dialog_send_again,
			new ResendMailDialogListener(this));

			// just dismiss the dialog
			builder.setNeutralButton(R.string.account_alt_define,
			new DismissDialogListener(this));
			
			AuthenticatorActivity.this.alertDialog = builder.create();
			AuthenticatorActivity.this.alertDialog.show();
			
			break;
		case 5:
			// Falls back to the failure text when no obj is attached.
			String text = null != msg.obj ? msg.obj.toString() : getString(R.string.account_registerpage_send_mail_faile);
			showToast(text);
			break;
		case 6:
			String no_user = getString(R.string.account_invalid_account_or_password);
			if (!TextUtils.isEmpty(no_user)) {
				showToast(no_user);
			}
			break;
		case 7:
			// The obj is cast to String, so senders must attach text.
			showToast((String) msg.obj);
			break;
		case 8:
			String error = getResources().getString(
					R.string.account_exist_toast);
			Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/*
	 * **********************************************************
	 * ************************** ****************************Life-Cycles
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// initViews inflates a new layout, so the typed text is saved first and restored
		// afterwards.
		String userName = usernameEdit.getText().toString();
		String passWord = passwordEdit.getText().toString();
		this.initViews();
		usernameEdit.setText(userName);
		passwordEdit.setText(passWord);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		final Intent intent = getIntent();
		// Read before initViews, which uses username to decide whether the name field is editable.
		username = intent.getStringExtra("username");
		isConfirmCredentials = intent.getBooleanExtra("confirmCredentials", false);

		context = this;
		// Created on the main thread, so messages posted from SendMailThread are handled there.
		handler = new ActivityResultHandler(this);
		accountManager = AccountManager.get(this);
		initViews();
	}

	// 点击手机返回键退出应用
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back finishes the activity with result code 10 instead of the default. The event's own
		// key code is tested, not the keyCode parameter.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.setResult(10, new Intent());
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}


	/**
	 * Called when the activity is about to lose focus.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		a.a(this);

	}

	/**
	 * Called when the activity receives focus.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Any name or password found under "user_info" overwrites the fields, and
		// AccountStorage.reset is called after both are read.
		String userName = AccountStorage.getValue(context, preferencesName,
				"username");
		String password = AccountStorage.getValue(context, preferencesName,
				"password");
		if (userName != null) {
			usernameEdit.setText(userName);
		}
		if (password != null) {
			passwordEdit.setText(password);
		}
		AccountStorage.reset(context);
		a.b(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
