/*
 * Lets a user reset a forgotten password by mobile number in two steps: request a verification
 * code, then submit it together with a new password. Click listeners call requestVerifyCode and
 * resetPassword, which validate the input and start worker threads built with handler; the result
 * messages are processed in handleMessage on the UI side. When a code arrives it is saved with the
 * mobile number and a timestamp in the "login_info" preferences, and resetPassword only proceeds
 * when the typed code and number match that saved pair, so a code must be requested first. A
 * 60-second countdown starts each time a code is received.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.util.CommonUtils;
import com.umeng.a.a_2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordByPhone extends Activity {

	Context context;
	/**
	 * Given to both worker threads; it is created in onCreate and set to null in onDestroy.
	 */
	protected ForgetPasswordHandler handler;
	private int orientation;
	private Button byMailButton;
	Button getVerifyCodeButton;
	private Button submitButton;
	private VerifyCodeCountDownTimer countDownTimer;
	/**
	 * One full countdown lasts 60000 ms and ticks every 1000 ms, so the timer covers 60 seconds.
	 */
	private final long countDownTotal = 60000;
	private final long countDownInterval = 1000;
	EditText mobileEdit = null;
	EditText verifyCodeEdit = null;
	EditText passwordEdit = null;
	EditText confirmPasswordEdit = null;
	ProgressDialog progressDialog = null;
	VerifyCodeThread verifyCodeThread = null;
	ResetPasswordThread resetPasswordThread = null;

	/**
	 * Filled from the "verify_code" entry of a successful code response and then written to
	 * preferences.
	 */
	String verifyCode = "";
	/**
	 * Holds the trimmed number from the latest requestVerifyCode or resetPassword call;
	 * handleMessage saves this value next to the received code.
	 */
	String mobile = "";
	String newPassword = "";
	String confirmPassword = "";

	private View.OnClickListener backClickListener = new FinishOnClickListener(this);
	private View.OnClickListener byMailClickListener = new ForgetPhoneToMailListener(this);
	private View.OnClickListener getVerifyCodeClickListener = new PhoneResetClickListener(
			this);
	private View.OnClickListener submitClickListener = new PhoneNextClickListener(
			this);

	/**
	 * Called from onCreate and again after each re-inflation in onConfigurationChanged, so every
	 * view field and listener here must be looked up again from the current layout. The mail
	 * button is wired but hidden.
	 */
	private void initViews() {
		byMailButton = (Button) findViewById(R.id.account_forget_password_by_mail);
		byMailButton.setOnClickListener(byMailClickListener);
		byMailButton.setVisibility(View.GONE);

		getVerifyCodeButton = (Button) findViewById(R.id.account_forget_passrod_phone_get_verify_code);
		getVerifyCodeButton.setOnClickListener(getVerifyCodeClickListener);

		submitButton = (Button) findViewById(R.id.account_forget_password_positive_button);
		submitButton.setOnClickListener(submitClickListener);

		mobileEdit = (EditText) findViewById(R.id.account_forget_password_mobile_edit);
		verifyCodeEdit = (EditText) findViewById(R.id.account_forget_password_mobile_verify_code_edit);
		passwordEdit = (EditText) findViewById(R.id.acccount_forget_password_input);
		confirmPasswordEdit = (EditText) findViewById(R.id.account_forget_password_confirm);
	}

	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	private void showResetSuccessDialog(String message, boolean isFinish) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(R.string.account_forget_forget_password_success_title);
		b.setMessage(message);
		b.setPositiveButton(
				R.string.account_register_get_verify_code_button_positive,
				new DismissAndFinishListener(this, isFinish));
		b.show();
	}

	private void showResetFailDialog(String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(R.string.account_forget_forget_password_success_title);
		b.setMessage(message);
		b.setPositiveButton(
				R.string.account_register_get_verify_code_button_positive,
				new DismissDialogListener(this));
		b.show();
	}

	/**
	 * Blanks the saved number and code and zeroes the saved time. Because resetPassword needs a
	 * non-empty saved code equal to the typed one, any code is rejected after this until a new one
	 * is received.
	 */
	void clearSavedVerifyInfo() {
		SharedPreferences.Editor sp = context.getSharedPreferences(
				"login_info", 0).edit();
		sp.putString("forgetPasswordmobile", "");
		sp.putString("forgetPasswordVerityCode", "");
		sp.putLong("veritytime", 0);
		sp.commit();
	}

	/**
	 * Does nothing beyond the toast that checkMobile shows when the number is empty or malformed.
	 * No progress dialog is shown for this request.
	 */
	void requestVerifyCode() {
		mobile = mobileEdit.getText().toString().trim();
		if (checkMobile(mobile)) {
			if (!CommonUtils.isNetworkAvailable(context)) {
				showToast(R.string.account_network_unavailable);
			} else {
				verifyCodeThread = new VerifyCodeThread(mobile, handler);
				verifyCodeThread.start();
			}
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported. For example, code "1234"
	 * with passwords "abc123" and "abc124" passes every check up to the equality test and shows
	 * the "different" toast. Only when all checks pass and the saved pair matches is the network
	 * checked and the reset thread started.
	 */
	void resetPassword() {
		String code = verifyCodeEdit.getText().toString().trim();
		newPassword = passwordEdit.getText().toString().trim();
		confirmPassword = confirmPasswordEdit.getText().toString().trim();
		mobile = mobileEdit.getText().toString().trim();
		if (!checkMobile(mobile)) {
			return;
		}
		boolean isLegal = false;
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.account_register_verify_code_not_null);
		} else if (newPassword.length() == 0) {
			showToast(R.string.account_register_password_not_null);
		} else if (!isValidPassword(newPassword)) {
			showToast(R.string.account_register_password_illegal);
		} else if (confirmPassword.length() == 0) {
			showToast(R.string.account_register_password_confirm_not_null);
		} else if (!isValidPassword(confirmPassword)) {
			showToast(R.string.account_register_password_confirm_illegal);
		} else if (!confirmPassword.equals(newPassword)) {
			showToast(R.string.account_register_password_password_different);
		} else {
			// the code must match the one saved for this mobile number
			SharedPreferences sp = context.getSharedPreferences("login_info", 0);
			String savedCode = sp.getString("forgetPasswordVerityCode", "");
			String savedMobile = sp.getString("forgetPasswordmobile", "");
			if (!TextUtils.isEmpty(savedCode) && code.equals(savedCode)
					&& !TextUtils.isEmpty(savedMobile)
					&& savedMobile.equals(mobile)) {
				isLegal = true;
			} else {
				showToast(R.string.account_register_verify_code_wrong);
			}
		}
		if (isLegal) {
			if (!CommonUtils.isNetworkAvailable(context)) {
				showToast(R.string.account_network_unavailable);
			} else {
				// Not cancelable; it is dismissed at the start of handleMessage or in onDestroy.
				progressDialog = ProgressDialog.show(context, null, null, true,
						false, new PasswordRequestCancelListener(this));
				// Cleared before the thread starts, so each received code can be submitted only
				// once, whatever the server answers.
				clearSavedVerifyInfo();
				Log.i("ForgetPasswordByPhone", "mobile " + mobile);
				resetPasswordThread = new ResetPasswordThread(mobile, code,
						newPassword, handler);
				resetPasswordThread.start();
			}
		}
	}

	/**
	 * The whole string must be 6 to 16 ASCII letters or digits. "abc12" fails on length and
	 * "abc_123" fails on the underscore.
	 */
	static boolean isValidPassword(String password) {
		String regex = "[0-9a-zA-Z]{6,16}";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
	}

	/**
	 * Shows its own toast on failure, so callers only return. The number must end in 13, 14, 15,
	 * 18 or 19 followed by nine digits, with an optional prefix of plus signs, zeros, "86" or
	 * dashes; "13912345678" and "+86-13912345678" pass, while "12345678901" fails.
	 */
	private boolean checkMobile(String mobile) {
		boolean isLegal = true;
		if (TextUtils.isEmpty(mobile)) {
			showToast(R.string.account_register_mobile_not_null);
			isLegal = false;
		} else {
			String regex = "^((((\\+*)|(0*)86)*)|(0)*)((-)*)((13)|(14)|(15)|(18)|(19))\\d{9}$";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(mobile);
			if (!matcher.matches()) {
				showToast(R.string.account_register_mobile_illegal);
				isLegal = false;
			}
		}
		return isLegal;
	}

	/**
	 * Every message first dismisses any open progress dialog; the null check covers code
	 * responses, where none was shown.
	 */
	public final void handleMessage(Message msg) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		switch (msg.what) {
		// A received code restarts the countdown, saves the number, code and current time in
		// seconds, then shows the server message without closing the screen.
		case 11220:
			countDownTimer.start();

			Bundle data = msg.getData();
			String message = data.getString("error_message");
			verifyCode = data.getString("verify_code");
			Log.i("ForgetPasswordByPhone", "saveVerityCode()");
			SharedPreferences.Editor sp = context.getSharedPreferences(
					"login_info", 0).edit();
			sp.putString("forgetPasswordmobile", mobile);
			sp.putString("forgetPasswordVerityCode", verifyCode);
			sp.putLong("veritytime", System.currentTimeMillis() / 1000);
			sp.commit();
			showResetSuccessDialog(message, false);
			break;
		// A non-zero arg1 is read as a string resource id; otherwise obj is used as text. If both
		// are absent no dialog appears.
		case 11221:
			if (msg.arg1 != 0) {
				showResetFailDialog(getString(msg.arg1));
			} else {
				if (msg.obj != null) {
					showResetFailDialog((String) msg.obj);
				}
			}
			break;
		// After a successful reset the saved data is cleared and the dialog is told to finish the
		// activity.
		case 11222:
			clearSavedVerifyInfo();
			showResetSuccessDialog(getString(R.string.account_forget_forget_password_success_body), true);
			break;
		case 11223:
			clearSavedVerifyInfo();
			showResetFailDialog(getString(R.string.account_forget_forget_password_fail_body));
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.layout.account_forget_password_by_phone:
			switch (resultCode) {
			// Only result code 10 for this request code closes the screen; other results are
			// ignored.
			case 10:
				finish();
				break;
			}
			break;
		}
	}

	/**
	 * Reacts only when the orientation really changed. setContentView creates new, empty views, so
	 * the four texts and the focused view id are read first and restored afterwards; the countdown
	 * timer and handler are kept.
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
			String mobileStr = mobileEdit.getText().toString();
			String verifyCodeStr = verifyCodeEdit.getText().toString();
			String newPasswordStr = passwordEdit.getText().toString();
			String confirmPasswordStr = confirmPasswordEdit.getText().toString();

			setContentView(R.layout.account_forget_password_by_phone);
			initViews();

			mobileEdit.setText(mobileStr);
			verifyCodeEdit.setText(verifyCodeStr);
			passwordEdit.setText(newPasswordStr);
			confirmPasswordEdit.setText(confirmPasswordStr);
			if (mobileEdit.getId() == focusId) {
				mobileEdit.requestFocus();
			} else if (verifyCodeEdit.getId() == focusId) {
				verifyCodeEdit.requestFocus();
			} else if (passwordEdit.getId() == focusId) {
				passwordEdit.requestFocus();
			} else if (confirmPasswordEdit.getId() == focusId) {
				confirmPasswordEdit.requestFocus();
			}
		}
	}

	/**
	 * context is set before anything else uses it, and the countdown timer exists before any code
	 * response can start it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		//只支持竖屏
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		orientation = getResources().getConfiguration().orientation;
		countDownTimer = new VerifyCodeCountDownTimer(this, countDownTotal,
				countDownInterval);
		setContentView(R.layout.account_forget_password_by_phone);
		handler = new ForgetPasswordHandler(this);
		initViews();
	}

	/**
	 * The progress dialog is closed and a running code request is cancelled before the handler is
	 * dropped.
	 */
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (verifyCodeThread != null && verifyCodeThread.isAlive()) {
			verifyCodeThread.cancel();
			verifyCodeThread = null;
		}
		handler = null;
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		a_2.a(this);
	}

	protected void onResume() {
		super.onResume();
		a_2.b(this);
	}
}
