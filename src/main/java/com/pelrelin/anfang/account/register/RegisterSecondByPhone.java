/*
 * Second step of phone registration. onCreate takes the mobile number and verification code from
 * the intent, and the user enters and confirms a password. After validation and a network check,
 * submitRegister starts RegisterAccountThread with the mobile, password and code. Results go
 * through the static helpers: showSuccess offers the login redirect, showError shows a dismissible
 * alert, dismissProgress closes the wait dialog and clearRegisterInfo wipes the saved verification
 * data. Typed passwords and the agreement checkbox are carried across orientation changes.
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
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterSecondByPhone extends Activity {

	private int currentOrientation;
	private TextView titleText;
	private Button submitButton;
	private ImageButton backButton;
	private TextView welcomeText;
	private TextView agreementText;
	Context context;

	RegisterAccountThread registerThread;
	String userInfo = "user_info";
	EditText passwordEdit = null;
	EditText confirmPasswordEdit = null;

	String authCode = null;
	/**
	 * Both come from intent extras in onCreate and do not change afterwards in this code.
	 */
	String mobile = null;
	String verifyCode = null;
	String uid;
	String password = "";
	String confirmPassword = "";
	CheckBox agreementCheckBox = null;
	ProgressDialog progressDialog = null;
	boolean registering = false;
	
	private View.OnClickListener backClickListener = new OpenAuthenticatorClickListener(this);
	
	private View.OnClickListener agreementClickListener = new OpenUserAgreementClickListener(this);

	private View.OnClickListener submitClickListener = new RegisterSubmitClickListener(
			this);

	Handler handler = new RegisterSecondHandler(this);

	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Drops the thread reference; the thread argument is not read.
	 */
	static void cancelRequest(RegisterSecondByPhone activity, RegisterAccountThread thread) {
		activity.registerThread = null;
	}
	
	static void showSuccess(RegisterSecondByPhone activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(R.string.account_register_register_title_success);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
				new RegisterLoginRedirectListener(activity));
		builder.show();
	}
	
	/**
	 * Same rule as in RegisterByMail, 6 to 16 letters or digits: "pass12" passes and "pass 12"
	 * fails on the space.
	 */
	private static boolean isValidPassword(String password2Verify) {
		boolean isValid = false;
	    String expression = "[0-9a-zA-Z]{6,16}";  
	    CharSequence inputStr = password2Verify;  
	    Pattern pattern = Pattern.compile(expression);  
	    Matcher matcher = pattern.matcher(inputStr);  
	    if (matcher.matches()) {  
	        isValid = true;  
	    }  
	    return isValid; 
	}

	static void showError(RegisterSecondByPhone activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(R.string.account_register_get_verify_code_title_alert);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
				new RegisterSecondDismissListener(activity));
		builder.show();
	}

	// Checks the passwords and starts the registration when everything is valid
	static void submitRegister(RegisterSecondByPhone activity) {
		// Checks stop at the first failure, and only that one gets a toast.
		boolean valid = false;
		activity.password = activity.passwordEdit.getText().toString().trim();
		activity.confirmPassword = activity.confirmPasswordEdit.getText().toString().trim();
		String password = activity.password;
		String confirmPassword = activity.confirmPassword;
		// Empty checks come before the pattern checks, so an empty field gets the not-null toast
		// rather than the illegal one.
		if (password.length() == 0) {
			activity.showToast(R.string.account_register_password_not_null);
		} else if (confirmPassword.length() == 0) {
			activity.showToast(R.string.account_register_password_confirm_not_null);
		} else if (!isValidPassword(password)) {
			activity.showToast(R.string.account_register_password_illegal);
		} else if (!isValidPassword(confirmPassword)) {
			activity.showToast(R.string.account_register_password_confirm_illegal);
		} else if (!confirmPassword.equals(password)) {
			activity.showToast(R.string.account_register_password_password_different);
		} else if (!activity.agreementCheckBox.isChecked()) {
			activity.showToast(R.string.account_register_please_accept_agreement);
		} else {
			valid = true;
		}
		// A failed network check shows a toast and starts nothing, and the user can submit again.
		if (valid) {
			if (!CommonUtils.isNetworkAvailable(activity.context)) {
				activity.showToast(R.string.account_network_unavailable);
			} else {
				// Cancelable with the back key, which runs RegisterSecondCancelListener.
				activity.progressDialog = ProgressDialog.show(activity.context, null,
						activity.getString(R.string.account_register_loading_wait), true, true,
						new RegisterSecondCancelListener(activity));
				// The thread gets the verification code from the intent, not the confirm field;
				// the two passwords are already known to be equal here.
				activity.registerThread = new RegisterAccountThread(activity, activity.mobile,
						activity.password, activity.verifyCode);
				activity.registerThread.start();
			}
		}
	}

	static void dismissProgress(RegisterSecondByPhone activity) {
		// The null check lets this run even when submit never showed a dialog.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

	// Clears the stored verification data
	static void clearRegisterInfo(RegisterSecondByPhone activity) {
		// Entries are overwritten with empty strings rather than removed; isValidVerifyCode in
		// RegisterFirstByPhone treats an empty stored code as wrong, so an old code stops
		// matching.
		SharedPreferences.Editor editor = activity.getSharedPreferences("login_info", 0).edit();
		editor.putString("registerMobile", "");
		editor.putString("registerVerityCode", "");
		editor.putString("registerveritytime", "");
		editor.commit();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.topbar_title);
		titleText.setText(getString(R.string.account_register_title));
		submitButton = (Button) findViewById(R.id.account_register_phone_positive_button);
		submitButton.setOnClickListener(submitClickListener);
		backButton = (ImageButton) findViewById(R.id.topbar_return);
		backButton.setOnClickListener(backClickListener);

		welcomeText = (TextView) findViewById(R.id.account_register_step2_by_phone_welcome);
		// String.replace swaps every %s for the mobile number and throws NullPointerException if
		// mobile is null, so the intent must carry the mobile extra.
		welcomeText.setText(getString(
				R.string.account_register_phone_user_welcome).replace("%s",
				mobile));
		passwordEdit = (EditText) findViewById(R.id.account_register_phone_input_password_hint);
		confirmPasswordEdit = (EditText) findViewById(R.id.account_register_phone_confirm_password_hint);

		agreementCheckBox = (CheckBox) findViewById(R.id.account_register_protocol_checkbox);
		
		agreementText = (TextView) findViewById(R.id.account_regiter_accept_agreement);
		agreementText.setText(android.text.Html
				.fromHtml("<u>" + getString(R.string.account_register_pelrelin_agreement) + "</u>"));
		agreementText.setOnClickListener(agreementClickListener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = getResources().getConfiguration().orientation;
		// Only an orientation change reinflates the step two layout, and initViews then rebuilds
		// the welcome text from the mobile field.
		if (orientation != currentOrientation) {
			currentOrientation = orientation;
			int viewId = -1;
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				viewId = getCurrentFocus().getId();
			}

			String password = passwordEdit.getText().toString();
			String confirmPassword = confirmPasswordEdit.getText().toString();
			// Read before setContentView, because the new views do not carry the old input.
			boolean checked = agreementCheckBox.isChecked();

			setContentView(R.layout.account_register_step_two_by_phone);
			initViews();

			passwordEdit.setText(password);
			confirmPasswordEdit.setText(confirmPassword);

			agreementCheckBox.setChecked(checked);

			// Restores focus by matching the saved view id; -1 means nothing had focus.
			if (passwordEdit.getId() == viewId) {
				passwordEdit.requestFocus();
			} else if (confirmPasswordEdit.getId() == viewId) {
				confirmPasswordEdit.requestFocus();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		currentOrientation = getResources().getConfiguration().orientation;
		// The only_protrait resource locks the screen to portrait.
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Extras are read before initViews because the welcome text needs mobile.
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		verifyCode = intent.getStringExtra("verifyCode");
		
		setContentView(R.layout.account_register_step_two_by_phone);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session start, matched by onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
