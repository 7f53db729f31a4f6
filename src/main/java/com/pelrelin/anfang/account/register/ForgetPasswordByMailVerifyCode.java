/*
 * Second step of the mail reset flow: it takes the code from the mail and a new password for the
 * address in extra "mail". submit checks the inputs, stores the new password on the activity, and
 * starts ResetPasswordByMailThread, which reads that field from its own thread. The thread reports
 * through VerifyCodeHandler to handleResult, which treats what 0 as success. resendCode swaps back
 * to the mail screen, and onDestroy cancels a pending request.
 */
package com.pelrelin.anfang.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.util.CommonUtils;

/** Forgot password by mail, step 2: the code from the mail and the new password (extra "mail"). */
public class ForgetPasswordByMailVerifyCode extends Activity {
	ProgressDialog progressDialog = null;
	ResetPasswordByMailThread mailThread = null;
	/**
	 * Starts empty and is set by submit before the checks. ResetPasswordByMailThread reads it as
	 * owner.newPassword when it sends the request, so it must not change while a request runs.
	 */
	String newPassword = "";
	String mail;
	EditText codeEdit;
	EditText passwordEdit;
	private VerifyCodeHandler handler;

	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	static void submit(ForgetPasswordByMailVerifyCode activity) {
		String code = activity.codeEdit.getText().toString().trim();
		// Stored before validation, so the field holds the last typed value even when a check
		// below fails.
		activity.newPassword = activity.passwordEdit.getText().toString().trim();
		// Checks run in a fixed order and only the first failure is shown: empty code, empty
		// password, password rule, then network.
		if (code.length() == 0) {
			activity.showToast(R.string.account_register_verify_code_not_null);
		} else if (activity.newPassword.length() == 0) {
			activity.showToast(R.string.account_register_password_not_null);
		} else if (!ForgetPasswordByPhone.isValidPassword(activity.newPassword)) {
			activity.showToast(R.string.account_register_password_illegal);
		} else if (!CommonUtils.isNetworkAvailable(activity)) {
			activity.showToast(R.string.account_network_unavailable);
		} else {
			activity.progressDialog = ProgressDialog.show(activity, null, null, true, true,
					new VerifyCodeCancelListener(activity));
			// The mail is sent as the user name, and the extra argument is null.
			activity.mailThread = new ResetPasswordByMailThread(activity, activity.mail, code, null, activity.handler);
			activity.mailThread.start();
		}
	}

	/** A new code is asked for on the mail screen, filled with this mail. */
	static void resendCode(ForgetPasswordByMailVerifyCode activity) {
		Intent intent = new Intent(activity, ForgetPasswordByMail.class);
		intent.putExtra("mail", activity.mail);
		activity.startActivity(intent);
		// Finishing this screen keeps back on the mail screen from returning to a stale code form.
		activity.finish();
	}

	static void clearThread(ForgetPasswordByMailVerifyCode activity, ResetPasswordByMailThread thread) {
		// Sets the thread field to the given value, which may be null.
		activity.mailThread = thread;
	}

	final void handleResult(Message msg) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// The request is over, so onDestroy must not cancel it again.
		mailThread = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.account_forget_forget_password_success_title);
		// Success here is what 0, matching ResetPasswordByMailThread. Failures carry a resource id
		// in arg1, or text in obj when arg1 is 0.
		if (msg.what == 0) {
			builder.setMessage((String) msg.obj);
			builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
					new VerifyCodeFinishListener(this));
			builder.setOnCancelListener(new VerifyCodeEmptyCancelListener(this));
		} else {
			builder.setMessage(msg.arg1 != 0 ? getString(msg.arg1) : (String) msg.obj);
			builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
					new VerifyCodeDismissListener(this));
		}
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mail = getIntent().getStringExtra("mail");
		handler = new VerifyCodeHandler(this);
		setContentView(R.layout.account_forget_password_by_mail_verify_code);
		((TextView) findViewById(R.id.account_setting_title_title)).setText(mail);
		findViewById(R.id.account_setting_title_back).setOnClickListener(new VerifyCodeCloseClickListener(this));
		codeEdit = (EditText) findViewById(R.id.account_forget_password_mail_code);
		passwordEdit = (EditText) findViewById(R.id.account_forget_password_mail_new_password);
		findViewById(R.id.account_forget_password_mail_submit).setOnClickListener(new VerifyCodeSubmitClickListener(this));
		findViewById(R.id.account_forget_password_mail_resend).setOnClickListener(new VerifyCodeResendClickListener(this));
	}

	@Override
	protected void onDestroy() {
		if (mailThread != null) {
			// cancel sets the thread's flag before interrupting, so no result reaches the handler
			// after this screen is destroyed.
			mailThread.cancel();
			mailThread = null;
		}
		super.onDestroy();
	}
}
