/*
 * Mail registration screen. submit reads and trims the email and both passwords and checks them in
 * a fixed order, with a toast for the first failure. It then checks the network, shows a
 * cancelable progress dialog and starts RegisterByMailThread with those values. The static helpers
 * let the separate listener and handler classes reach the activity: showErrorDialog and
 * onRegisterSuccess build the result dialogs, and setRegisterTask drops the thread reference.
 * Typed text, the agreement checkbox and focus survive an orientation change because the layout is
 * rebuilt and refilled by hand.
 */
package com.pelrelin.anfang.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class RegisterByMail extends Activity {
	
	private int currentOrientation;
	private TextView titleText;
	private Button submitButton;
	private ImageButton backButton;
	/**
	 * Set to this in onCreate; dialogs and the network check use it, so the static helpers must
	 * not run before onCreate.
	 */
	Context context;
	
	private TextView agreementText;
	String userInfo = "user_info";
	CheckBox agreementCheckBox = null;
	EditText emailEdit = null;
	EditText passwordEdit = null;
	EditText confirmPasswordEdit = null;

	String email = null;
	String password = "";
	String confirmPassword = "";
	ProgressDialog progressDialog = null;
	/**
	 * Set by submit when a request starts and cleared through setRegisterTask.
	 */
	RegisterByMailThread registerThread;
	boolean registering = false;
	
	private View.OnClickListener backClickListener = new RegisterByMailFinishListener(
			this);
	
	private View.OnClickListener agreementClickListener = new OpenUserAgreementListener(this);
	
	private View.OnClickListener submitClickListener = new RegisterByMailSubmitListener(
			this);
	
	Handler handler = new RegisterByMailHandler(this);
	
	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Clears the activity's thread reference; the thread argument is not read.
	 */
	static void setRegisterTask(RegisterByMail activity, RegisterByMailThread thread) {
		activity.registerThread = null;
	}
	
	static void showErrorDialog(RegisterByMail activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(R.string.account_register_get_verify_code_title_alert);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
				new RegisterByMailDismissListener(activity));
		builder.show();
	}
	
	/**
	 * Accepts 6 to 16 ASCII letters or digits and nothing else: "abc123" passes, "abc12" is too
	 * short and "abc_123" fails on the underscore.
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
	
	// Checks the input and starts the registration when everything is valid
	static void submit(RegisterByMail activity) {
		// Each check runs only when all earlier ones passed, so the user sees one toast naming the
		// first problem.
		boolean valid = false;
		// The trimmed values are written back to the fields that the thread receives, so leading
		// or trailing spaces never reach the request.
		activity.email = activity.emailEdit.getText().toString().trim();
		activity.password = activity.passwordEdit.getText().toString().trim();
		activity.confirmPassword = activity.confirmPasswordEdit.getText().toString().trim();
		String email = activity.email;
		String password = activity.password;
		String confirmPassword = activity.confirmPassword;
		if (email.length() == 0) {
			activity.showToast(R.string.account_register_mail_not_null);
		} else if (!Pattern.compile("^[a-zA-Z0-9][\\w\\.\\-]*[a-zA-Z0-9]+@[a-zA-Z0-9][a-zA-Z0-9\\.\\-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$")
				.matcher(email).matches()) {
			activity.showToast(R.string.account_register_mail_illegal);
		} else if (password.length() == 0) {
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
		if (valid) {
			// The network check comes only after validation, so bad input never starts a request
			// or shows the progress dialog.
			if (!CommonUtils.isNetworkAvailable(activity.context)) {
				activity.showToast(R.string.account_network_unavailable);
			} else {
				// Indeterminate and cancelable: pressing back runs RegisterByMailCancelListener
				// instead of leaving the dialog up.
				activity.progressDialog = ProgressDialog.show(activity.context, null,
						activity.getString(R.string.account_register_loading_wait), true, true,
						new RegisterByMailCancelListener(activity));
				activity.registerThread = new RegisterByMailThread(activity, activity.email,
						activity.password, activity.confirmPassword);
				activity.registerThread.start();
			}
		}
	}
	
	/**
	 * Shown on success; its only button runs RegisterByMailExitListener.
	 */
	static void onRegisterSuccess(RegisterByMail activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(R.string.account_register_register_title_success);
		builder.setMessage(activity.getString(R.string.account_registerpage_success_dialog_msg));
		builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
				new RegisterByMailExitListener(activity));
		builder.show();
	}
	
	/**
	 * Finds every view again and reattaches the listeners, so it must follow each setContentView
	 * or the fields would point at views no longer on screen.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.account_setting_title_title);
		titleText.setText(getString(R.string.account_register_title));
		
		submitButton = (Button) findViewById(R.id.account_register_by_mail_submit);
		submitButton.setOnClickListener(submitClickListener);
		backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
		backButton.setOnClickListener(backClickListener);
		
		emailEdit = (EditText) findViewById(R.id.account_register_email_edit);
		passwordEdit = (EditText) findViewById(R.id.account_register_password_edit);
		confirmPasswordEdit = (EditText) findViewById(R.id.account_register_confirm_password_edit);
		agreementCheckBox = (CheckBox) findViewById(R.id.account_register_accept_agreement_checkbox);
		agreementText = (TextView) findViewById(R.id.account_regiter_accept_agreement);
		agreementText.setText(android.text.Html
				.fromHtml("<u>" + getString(R.string.account_register_pelrelin_agreement) + "</u>"));
		
		agreementText.setOnClickListener(agreementClickListener);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = getResources().getConfiguration().orientation;
		// Only a real orientation change rebuilds the layout; other configuration changes keep the
		// current views.
		if (orientation != currentOrientation) {
			currentOrientation = orientation;
			// -1 stands for no focus and matches none of the edit fields, so focus is then left to
			// the default.
			int viewId = -1;
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				viewId = getCurrentFocus().getId();
			}

			String mail = emailEdit.getText().toString();
			String equally = passwordEdit.getText().toString();
			String telephone2vf = confirmPasswordEdit.getText().toString();

			boolean checked = agreementCheckBox.isChecked();

			// Rebuilding loads the layout for the new orientation with fresh views, which is why
			// the text and checkbox state were read first.
			setContentView(R.layout.account_register_by_mail);
			initViews();

			emailEdit.setText(mail);
			passwordEdit.setText(equally);
			confirmPasswordEdit.setText(telephone2vf);

			agreementCheckBox.setChecked(checked);

			if (emailEdit.getId() == viewId) {
				emailEdit.requestFocus();
			} else if (passwordEdit.getId() == viewId) {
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
		// Recorded up front so onConfigurationChanged has a value to compare against.
		currentOrientation = getResources().getConfiguration().orientation;
		// When the only_protrait resource is true, the screen is locked to portrait.
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.account_register_by_mail);
		
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; onResume and onPause calls are paired.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
