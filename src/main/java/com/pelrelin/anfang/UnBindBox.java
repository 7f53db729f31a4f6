/*
 * Unbinds a box from the user's account after the user enters a verification code, the box SN code
 * and/or the account password. onCreate reads uid and username from the intent and shows the
 * account's stored mobile, or else its mail, in place of the username when one is stored. The code
 * button starts an UnbindBoxThread; the confirm button checks the inputs, matches any entered code
 * against sentCode, then shows a progress dialog and starts an UnBindRequestThread. The static
 * helpers take the activity as a parameter to clear fields and show result dialogs; onDestroy
 * dismisses the dialog and cancels both threads if they are still running.
 */
package com.pelrelin.anfang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.session.Md5Util;
import com.pelrelin.anfang.util.CommonUtils;

public class UnBindBox extends BaseActivity implements View.OnClickListener {

	private TextView titleText;

	private TextView accountText;

	private EditText verifyCodeInput;

	private EditText snCodeInput;

	private EditText passwordInput;

	String account;

	Button verifyCodeButton;

	private Button positiveButton;

	Context context = null;

	ProgressDialog progressDialog;

	private String userId;

	private int orientation;

	/**
	 * 60,000 ms in 1,000 ms steps, i.e. 60 ticks for the countdown timer built in onCreate.
	 */
	private final long countdownMillis = 1 * 60 * 1000; // 1 min

	private final long countdownInterval = 1000; // 1 sec

	/**
	 * True only when a non-empty mobile number is stored for this uid.
	 */
	boolean isMobileAccount = false;
	
	private String verifyCode;

	// The code the service sent, from its reply to the code request.
	String sentCode;
	
	String snCode;
	
	private String password;
	
	private UnbindBoxThread sendCodeTask;
	
	UnBindRequestThread unbindTask;
	
	Handler handler = new UnBindBoxHandler(this);
	
	UnbindBoxCountdownTimer countDownTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().registerActivity(this);
		countDownTimer = new UnbindBoxCountdownTimer(this, countdownMillis, countdownInterval);
		orientation = getResources().getConfiguration().orientation;
		Intent intent = getIntent();
		userId = intent.getExtras().getString("uid");
		account = intent.getExtras().getString("username");
		// Mobile wins over mail; when both are empty, the intent's username stays as the account
		// and isMobileAccount stays false.
		if (!TextUtils.isEmpty(userId)) {
			String mobile = AccountStorage.getValue(this, userId, "mobile");
			String mail = AccountStorage.getValue(this, userId, "mail");
			if (!TextUtils.isEmpty(mobile)) {
				account = mobile;
				isMobileAccount = true;
			} else if (!TextUtils.isEmpty(mail)) {
				isMobileAccount = false;
				account = mail;
			}
		}
		setContentView(R.layout.unbind_box);
		initViews();
	}
	
	@Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Threads are cancelled only while still running, and the references are dropped.
        if(sendCodeTask != null && sendCodeTask.isAlive())
        {
        	sendCodeTask.cancel();
        	sendCodeTask = null;
        }
        
        if (unbindTask != null && unbindTask.isAlive()) {
			unbindTask.cancel();
			unbindTask = null;
			}
        MyApplication.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

	private void initViews() {
		titleText = (TextView) findViewById(R.id.topbar_title);
		titleText.setText(getString(R.string.unbind_title));
		accountText = (TextView) findViewById(R.id.unbind_box_account);
		// A plain text replace of %s, not String.format.
		accountText.setText(getString(R.string.unbind_phone_or_mail).replace("%s", account));
		verifyCodeButton = (Button) findViewById(R.id.unbind_box_verify_code);
		verifyCodeButton.setOnClickListener(this);
		positiveButton = (Button) findViewById(R.id.unbind_box_positive_button);
		positiveButton.setOnClickListener(this);
		verifyCodeInput = (EditText) findViewById(R.id.unbind_box_input_verification_code);
		snCodeInput = (EditText) findViewById(R.id.unbind_box_input_sn_code);
		passwordInput = (EditText) findViewById(R.id.unbind_box_input_password);
	}

	private void showToast(int messageId) {
		Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only clears the field; the dialog argument is not touched.
	 */
	static void clearProgressDialog(UnBindBox box, ProgressDialog dialog) {
		box.progressDialog = null;
	}

	static void clearUnbindTask(UnBindBox box, UnBindRequestThread task) {
		box.unbindTask = null;
	}

	// 显示带结果码的提示对话框
	static void showCodeDialog(UnBindBox box, String title, String message, int code) {
		// Skipped once the activity is finishing, because a dialog shown then would outlive its
		// window.
		if (!box.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(box.context);
			builder.setTitle(title);
			builder.setMessage(message);
			// OK and cancel both pass the result code to their listeners.
			builder.setPositiveButton(R.string.unbind_positive_button, new UnbindBoxDialogListener(box, code));
			builder.setOnCancelListener(new CodeFinishOnCancelListener(box, code));
			builder.show();
		}
	}

	// 显示结果提示对话框
	static void showResultDialog(UnBindBox box, String title, String message, boolean success) {
		if (!box.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(box.context);
			builder.setTitle(title);
			builder.setMessage(message);
			// OK and cancel both pass false to their listeners.
			builder.setPositiveButton(R.string.unbind_positive_button, new FinishOnClickListener(box, false));
			builder.setOnCancelListener(new FinishOnCancelListener(box, false));
			builder.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int newOrientation = getResources().getConfiguration().orientation;
		if (newOrientation != orientation) {
			orientation = newOrientation;

			// setContentView replaces every view, so the three inputs' text and the focused view's
			// id are saved first and restored after initViews. With nothing focused, -1 matches
			// none of the inputs.
			int focusID = -1;
			if (getCurrentFocus() != null) {
				focusID = getCurrentFocus().getId();
			}
			String Code = verifyCodeInput.getText().toString();
			String SN = snCodeInput.getText().toString();
			String Password = passwordInput.getText().toString();
			setContentView(R.layout.unbind_box);
			initViews();
			verifyCodeInput.setText(Code);
			snCodeInput.setText(SN);
			passwordInput.setText(Password);
			if (verifyCodeInput.getId() == focusID) {
				verifyCodeInput.requestFocus();
			} else if (snCodeInput.getId() == focusID) {
				snCodeInput.requestFocus();
			} else if (passwordInput.getId() == focusID) {
				passwordInput.requestFocus();
			}

		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.account_setting_title_back:
			finish();
			break;
		case R.id.unbind_box_verify_code:
			if (CommonUtils.isNetworkAvailable(context)) {
				// Runs on its own thread; with no network nothing happens and no message is shown.
				sendCodeTask = new UnbindBoxThread(this, account, password);
				sendCodeTask.start();
			}
			break;
		case R.id.unbind_box_positive_button:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the inputs are read and checked.
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(verifyCodeInput.getWindowToken(), 0);
			}
			this.verifyCode = verifyCodeInput.getText().toString().trim();
			this.snCode = snCodeInput.getText().toString().trim();
			this.password = passwordInput.getText().toString().trim();
			boolean isValid = false;
			// Without a code, both SN and password are required; with a code, one of them is
			// enough. For example, code 1234 with only a password passes, while SN alone without a
			// code shows the prompt.
			if (verifyCode.length() == 0) {
				if (snCode.length() == 0) {
					showToast(R.string.unbind_box_limits_prompt);
				} else if (password.length() == 0) {
					showToast(R.string.unbind_box_limits_prompt);
				} else {
					isValid = true;
				}
			} else {
				if (snCode.length() == 0 && password.length() == 0) {
					showToast(R.string.unbind_box_limits_prompt);
				} else {
					isValid = true;
				}
			}
			if (isValid) {
				// equals returns false when sentCode is still null, so any code typed before one
				// was received shows the error toast.
				if (verifyCode.length() > 0 && !verifyCode.equals(sentCode)) {
					showToast(R.string.unbind_box_verify_code_error);
				} else {
					if (CommonUtils.isNetworkAvailable(context)) {
						// Not cancelable, so the back key cannot dismiss the dialog while the
						// request runs.
						progressDialog = ProgressDialog.show(context, null, getString(R.string.unbind_unbind_box_wait), true, false, 
								new UnBindCancelListener(this));
						// The account service takes the password as the app keeps it, MD5.
						unbindTask = new UnBindRequestThread(this, userId, Md5Util.md5(password), snCode, verifyCode);
						unbindTask.start();
					}
				}
			}
			break;
		}
	}


}
