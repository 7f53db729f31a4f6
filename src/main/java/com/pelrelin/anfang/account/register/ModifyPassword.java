/*
 * Lets a signed-in user change the password for the uid passed in the launching intent.
 * submitPassword validates the three fields and starts ModifyPasswordThread, whose results are
 * processed in handleMessage; on success the MD5 of the new password is written to AccountHelper
 * and AccountStorage. onStop and onStart work together: leaving for the background records the
 * time when screen lock is enabled, and returning opens AccountLockScreenActivity.
 */
package com.pelrelin.anfang.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.AccountLockScreenActivity;
import com.pelrelin.anfang.account.MyApplication;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.account.session.AppForegroundUtil;
import com.pelrelin.anfang.account.session.Md5Util;
import com.pelrelin.anfang.util.CommonUtils;

public class ModifyPassword extends Activity {

	Context context;
	private int orientation;
	private TextView titleView;
	private ImageButton backButton;
	private Button submitButton;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	String oldPassword;
	String newPassword;
	String confirmPassword;
	String uid;

	ModifyPasswordThread modifyTask;
	ProgressDialog progressDialog = null;
	/**
	 * Set in onStop when the app went to the background and read once in the next onStart.
	 */
	protected boolean lockScreenPending;
	protected ModifyPasswordHandler handler;
	private View.OnClickListener backClickListener = new ModifyPasswordFinishListener(
			this);
	private View.OnClickListener submitClickListener = new ModifyPasswordSubmitListener(
			this);

	/**
	 * Called from onCreate and again after re-inflation in onConfigurationChanged, so all views
	 * and listeners must be looked up again.
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.account_setting_title_title);
		titleView
				.setText(getString(R.string.account_setting_modify_password_preference));

		backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
		backButton.setOnClickListener(backClickListener);

		submitButton = (Button) findViewById(R.id.account_modify_password_positive_button);
		submitButton.setOnClickListener(submitClickListener);

		oldPasswordEdit = (EditText) findViewById(R.id.account_modify_password_old_psw);
		newPasswordEdit = (EditText) findViewById(R.id.account_modify_password_new_psw);
		confirmPasswordEdit = (EditText) findViewById(R.id.account_modify_password_confirm_psw);

	}

	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only the first failing check shows a toast. Lengths must be 6 to 16, but unlike the reset
	 * screen any characters are allowed. For example, old "abc123" with new and confirm "abc123"
	 * passes every length check and fails only because the old and new passwords are equal.
	 */
	void submitPassword() {
		oldPassword = oldPasswordEdit.getText().toString().trim();
		newPassword = newPasswordEdit.getText().toString().trim();
		confirmPassword = confirmPasswordEdit.getText().toString().trim();
		boolean isLegal = false;
		if (oldPassword.length() == 0) {
			showToast(R.string.account_setting_modify_oldpassword_null);
		} else if (oldPassword.length() < 6 || oldPassword.length() > 16) {
			showToast(R.string.account_setting_modify_oldpassword_legal_format);
		} else if (newPassword.length() == 0) {
			showToast(R.string.account_register_password_not_null);
		} else if (confirmPassword.length() == 0) {
			showToast(R.string.account_register_password_confirm_not_null);
		} else if (newPassword.length() < 6 || newPassword.length() > 16) {
			showToast(R.string.account_setting_modify_newpassword_legal_format);
		} else if (confirmPassword.length() < 6 || confirmPassword.length() > 16) {
			showToast(R.string.account_setting_modify_confirm_password_legal_format);
		} else if (!newPassword.equals(confirmPassword)) {
			showToast(R.string.account_register_password_password_different);
		} else if (oldPassword.equals(newPassword)) {
			showToast(R.string.account_setting_modify_old_and_newpassword_equal);
		} else {
			isLegal = true;
		}
		if (isLegal) {
			if (!CommonUtils.isNetworkAvailable(context)) {
				showToast(R.string.account_network_unavailable);
			} else {
				progressDialog = ProgressDialog.show(context, null, null, true,
						false, new ModifyPasswordCancelListener(this));
				// uid comes from the launching intent and is sent along with the old and new
				// passwords.
				modifyTask = new ModifyPasswordThread(this, uid, oldPassword,
						newPassword, handler);
				modifyTask.start();
			}
		}
	}

	private void showErrorDialog(String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(R.string.account_modify_password_success_title);
		b.setMessage(message);
		b.setPositiveButton(
				R.string.account_register_get_verify_code_button_positive,
				new DialogDismissListener(this));
		b.show();
	}

	/**
	 * Any open progress dialog is dismissed first. what 0 is handled as success and what 1 as
	 * failure; other values are ignored.
	 */
	public final void handleMessage(Message msg) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		switch (msg.what) {
		case 0:
			// 成功后修改密码，用于验证
			AccountHelper.getInstance(context).updatePassword(
					Md5Util.md5(newPassword));
			// The bind screens send the password kept for the uid.
			AccountStorage.putValue(context, uid, "password", Md5Util.md5(newPassword));
			// The success text is read from obj; the dialog button finishes the activity.
			String message = (String) msg.obj;
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setTitle(R.string.account_modify_password_success_title);
			b.setMessage(message);
			b.setPositiveButton(
					R.string.account_register_get_verify_code_button_positive,
					new DialogFinishListener(this));
			b.setOnCancelListener(new ModifyPasswordEmptyCancelListener(this));
			b.show();
			break;
		case 1:
			// A non-zero arg1 is read as a string resource id; otherwise obj is used as text, and
			// with neither nothing is shown.
			if (msg.arg1 != 0) {
				showErrorDialog(getString(msg.arg1));
			} else {
				if (msg.obj != null) {
					showErrorDialog((String) msg.obj);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reacts only to a real orientation change. The texts are copied into the password fields
	 * before setContentView creates empty views, then restored along with the focused field.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int newOrientation = getResources().getConfiguration().orientation;
		if (newOrientation != orientation) {
			orientation = newOrientation;
			int focusId = -1;
			if (getCurrentFocus() != null) {
				focusId = getCurrentFocus().getId();
			}
			oldPassword = oldPasswordEdit.getText().toString();
			newPassword = newPasswordEdit.getText().toString();
			confirmPassword = confirmPasswordEdit.getText().toString();
			setContentView(R.layout.account_modify_password);
			initViews();
			oldPasswordEdit.setText(oldPassword);
			newPasswordEdit.setText(newPassword);
			confirmPasswordEdit.setText(confirmPassword);
			if (oldPasswordEdit.getId() == focusId) {
				oldPasswordEdit.requestFocus();
			} else if (newPasswordEdit.getId() == focusId) {
				newPasswordEdit.requestFocus();
			} else if (confirmPasswordEdit.getId() == focusId) {
				confirmPasswordEdit.requestFocus();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//只支持竖屏
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		lockScreenPending = false;
		context = this;
		MyApplication.getInstance().registerActivity(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; without any, getExtras returns null and this
		// line throws.
		uid = bundle.getString("uid");
		setContentView(R.layout.account_modify_password);
		initViews();
		// The handler is created after the views, before any submission can start a thread.
		handler = new ModifyPasswordHandler(this);
	}

	protected void onDestroy() {
		handler = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// A running modify thread is cancelled so no result arrives for a destroyed screen.
		if (modifyTask != null) {
			modifyTask.cancel();
			modifyTask = null;
		}
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// The flag is cleared first, so the lock screen opens at most once per return from the
		// background, and only when "isLockScreen" is enabled.
		if (lockScreenPending) {
			lockScreenPending = false;
			SharedPreferences sp = this.getSharedPreferences(
					"login_info",
					MODE_PRIVATE);
			boolean isLockScreen = sp.getBoolean("isLockScreen", false);
			if (isLockScreen) {
				Intent lockIntent = new Intent(this,
								AccountLockScreenActivity.class);
				startActivity(lockIntent);
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Whether the app is now in the background decides if the next onStart may lock the
		// screen.
		lockScreenPending = AppForegroundUtil.isAppInBackground(this);
		if (lockScreenPending) {
			SharedPreferences sp = this.getSharedPreferences(
					"login_info",
					MODE_PRIVATE);
			boolean isLockScreen = sp.getBoolean("isLockScreen", false);
			if (isLockScreen) {
				SharedPreferences.Editor editor = sp.edit();
				// Stored in seconds, and only when screen lock is enabled.
				editor.putLong(
						"inBackgroundTime",
						System.currentTimeMillis() / 1000);
				editor.commit();
			}
		}
		super.onStop();
	}
}
