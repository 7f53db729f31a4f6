/*
 * First step of phone registration. requestVerifyCode trims and validates the mobile number,
 * checks the network and starts VerifyCodeRequestThread. onVerifyCodeSent saves the mobile and
 * code fields to the login_info preferences, and isValidVerifyCode later compares user input with
 * those saved values, so both must use the same keys. The static helpers give the separate
 * listener, handler and thread classes access to toasts, dialogs and validation. onDestroy
 * interrupts a running request and marks the screen inactive.
 */
package com.pelrelin.anfang.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class RegisterFirstByPhone extends Activity {
	
	/**
	 * 60,000 ms counted down in 1,000 ms steps gives the countdown timer sixty ticks.
	 */
	private final long countDownTotal = 60 * 1000;
	private final long countDownInterval = 1000;
	/**
	 * Starts true, and only onDestroy sets it false.
	 */
	boolean active = true;
	ProgressDialog progressDialog = null;
	EditText phoneEdit;
	EditText verifyCodeEdit;
	VerifyCodeRequestThread verifyCodeThread = null;
	private PhoneRegisterCheckThread registerCheckThread = null;
	VerifyCodeCountdownTimer countDownTimer;
	private int currentOrientation;
	private TextView titleText;
	Button getVerifyCodeButton;
	private Button nextButton;
	private Button mailButton;

	/**
	 * Set true when onDestroy interrupts the request thread; setSubmitting sets it back to false
	 * whatever its argument.
	 */
	boolean threadInterrupted = false;
	String verifyCode = "";   //验证码
	String mobile = "";   //手机号

	Context context;
	private View.OnClickListener backClickListener = new OpenAuthenticatorListener(this);
	//获取验证码
	private View.OnClickListener getVerifyCodeClickListener = new RequestVerifyCodeListener(this);

	//下一步
	private View.OnClickListener nextClickListener = new RegisterFirstByPhoneNextListener(this);
	//邮箱
	private View.OnClickListener mailClickListener = new OpenRegisterByMailListener(this);
	
	Handler handler = new RegisterFirstByPhoneHandler(this);
	
	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	static void setSubmitting(RegisterFirstByPhone activity, boolean interrupted) {
		activity.threadInterrupted = false;
	}
	
	//检验手机号码
	private boolean checkMobile(String mobile2vf) {
		// Shows its own toast on failure, so callers only need the boolean.
		boolean verifyResult = false;
		// Accepts an optional +86 prefix, then 13, 14, 15, 18 or 19 followed by nine digits:
		// "13812345678" and "+8613812345678" pass, while "17012345678" and any ten-digit number
		// fail.
		if (mobile2vf.length() == 0) {
			showToast(R.string.account_register_mobile_not_null);
		} else if (!Pattern.compile("^(\\+86)?((13)|(14)|(15)|(18)|(19))\\d{9}$").matcher(mobile2vf).matches()) {
			showToast(R.string.account_register_mobile_illegal);
		} else {
			verifyResult = true;
		}
		return verifyResult;
	}
	
	private void initViews() {
		titleText = (TextView) findViewById(R.id.topbar_title);
		titleText.setText(getString(R.string.account_register_title));
		getVerifyCodeButton = (Button) findViewById(R.id.account_register_get_verify_code);
		getVerifyCodeButton.setOnClickListener(getVerifyCodeClickListener);
		nextButton = (Button) findViewById(R.id.account_register_phone_step_one_next);
		nextButton.setOnClickListener(nextClickListener);
		mailButton = (Button) findViewById(R.id.account_register_mail);
		mailButton.setOnClickListener(mailClickListener);
		phoneEdit = (EditText) findViewById(R.id.account_register_phone);
		verifyCodeEdit = (EditText) findViewById(R.id.account_register_mobile_verify_code);
	}

	static boolean isValidMobile(RegisterFirstByPhone activity, String mobile2vf) {
		return activity.checkMobile(mobile2vf);
	}

	// Requests a verification code for the entered mobile number
	static void requestVerifyCode(RegisterFirstByPhone activity) {
		// The number passed to the thread is the trimmed text; activity.mobile is not set here.
		String phone = activity.phoneEdit.getText().toString().trim();
		if (activity.checkMobile(phone)) {
			if (!CommonUtils.isNetworkAvailable(activity.context)) {
				activity.showToast(R.string.account_network_unavailable);
			} else {
				activity.verifyCodeThread = new VerifyCodeRequestThread(activity, phone);
				activity.verifyCodeThread.start();
			}
		}
	}

	// Compares the entered code with the stored code and mobile number
	static boolean isValidVerifyCode(RegisterFirstByPhone activity, String inputCode) {
		// Every failure shows the same wrong-code toast, so the user cannot tell a bad code from a
		// number mismatch.
		boolean verifyResult = false;
		if (TextUtils.isEmpty(inputCode)) {
			activity.showToast(R.string.account_register_verify_code_not_null);
		} else {
			SharedPreferences preferences = activity.context.getSharedPreferences("login_info", 0);
			// An empty default stands for a missing entry, so a code never saved, or one cleared
			// by RegisterSecondByPhone, is rejected.
			String localCode = preferences.getString("registerVerityCode", "");
			String localMobile = preferences.getString("registerMobile", "");
			Log.i("RegisterByPhone", "localVerityCode present " + !TextUtils.isEmpty(localCode));
			Log.i("RegisterByPhone", "registerMobile " + localMobile);
			if (TextUtils.isEmpty(localCode)) {
				activity.showToast(R.string.account_register_verify_code_wrong);
			} else if (inputCode.equals(localCode.toString())) {
				Log.i("RegisterByPhone", "mobile " + activity.mobile);
				// A correct code still fails unless the stored mobile equals activity.mobile, so a
				// code saved for one number cannot pass with another.
				if (!TextUtils.isEmpty(localMobile) && localMobile.equals(activity.mobile)) {
					verifyResult = true;
				} else {
					activity.showToast(R.string.account_register_verify_code_wrong);
				}
			} else {
				activity.showToast(R.string.account_register_verify_code_wrong);
			}
		}
		return verifyResult;
	}

	/**
	 * Despite its name, this shows a dialog with the success title and a dismiss button, not a
	 * toast.
	 */
	static void showToast(RegisterFirstByPhone activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(R.string.account_register_get_verify_code_title_success);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
				new PhoneDismissInfoDialogListener(activity));
		builder.show();
	}

	static void showErrorDialog(RegisterFirstByPhone activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(R.string.account_register_get_verify_code_title_alert);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
				new PhoneDismissErrorDialogListener(activity));
		builder.show();
	}

	/**
	 * Reads the mobile and verifyCode fields, so both must be set before this runs; the time is
	 * stored in whole seconds, so 5,999 ms becomes 5.
	 */
	protected final void onVerifyCodeSent() {
		SharedPreferences preferences = context.getSharedPreferences("login_info", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("registerMobile", mobile);
		editor.putString("registerVerityCode", verifyCode);
		editor.putLong("registerveritytime", System.currentTimeMillis() / 1000);
		// commit writes synchronously before returning, so a later isValidVerifyCode sees the new
		// values.
		editor.commit();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = getResources().getConfiguration().orientation;
		// Only an orientation change rebuilds the layout, and the typed number and code are then
		// copied back.
		if (orientation != currentOrientation) {
			currentOrientation = orientation;
			int viewId = -1;
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				viewId = getCurrentFocus().getId();
			}

			String phone = phoneEdit.getText().toString();
			String verifyCode = verifyCodeEdit.getText().toString();

			setContentView(R.layout.account_register_step_one_by_phone);
			initViews();

			phoneEdit.setText(phone);
			verifyCodeEdit.setText(verifyCode);

			if (phoneEdit.getId() == viewId) {
				phoneEdit.requestFocus();
			} else if (verifyCodeEdit.getId() == viewId) {
				verifyCodeEdit.requestFocus();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		currentOrientation = getResources().getConfiguration().orientation;
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.account_register_step_one_by_phone);
		
		// Created once here rather than in initViews, so rebuilding the layout does not create a
		// second timer.
		countDownTimer = new VerifyCodeCountdownTimer(this, countDownTotal, countDownInterval);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;
		// Only a live thread is interrupted, and the reference is cleared so nothing reuses it.
		if (verifyCodeThread != null && verifyCodeThread.isAlive()) {
			verifyCodeThread.interrupt();
			threadInterrupted = true;
			verifyCodeThread = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics session started in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
