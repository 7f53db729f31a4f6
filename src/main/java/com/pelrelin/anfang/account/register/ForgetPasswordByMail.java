/*
 * First step of the mail reset flow. It checks the typed address and the network, then starts
 * ForgetPasswordMailThread with the address and a weak-referencing handler while a cancelable
 * progress dialog is shown. The thread's message comes back through the handler to handleResult,
 * which closes the progress dialog, drops the thread and shows either the success text (what
 * 12000) or an error. onCreate must run first, because sendMail passes the handler created there.
 * onDestroy cancels any request still in flight.
 */
package com.pelrelin.anfang.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.util.CommonUtils;

import java.util.regex.Pattern;

/** Forgot password by mail, step 1: sends a verification code to the mail, then opens the code screen. */
public class ForgetPasswordByMail extends Activity {
	Context context;
	ProgressDialog progressDialog = null;
	ForgetPasswordMailThread mailThread = null;
	EditText mailEdit;
	private ForgetPasswordByMailHandler handler;

	/**
	 * Shows a toast and returns false on the first problem found: an empty address, then an
	 * address that fails the pattern.
	 */
	static boolean isValidMail(ForgetPasswordByMail activity, String mail) {
		if (mail.length() == 0) {
			Toast.makeText(activity, R.string.account_register_mail_not_null, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!Pattern.compile("^[a-zA-Z0-9][\\w\\.\\-]*[a-zA-Z0-9]+@[a-zA-Z0-9][a-zA-Z0-9\\.\\-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$")
				.matcher(mail).matches()) {
			Toast.makeText(activity, R.string.account_register_mail_illegal, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	static void sendMail(ForgetPasswordByMail activity) {
		// The trimmed address is both checked and sent, so surrounding spaces never reach the
		// request.
		String mail = activity.mailEdit.getText().toString().trim();
		if (!isValidMail(activity, mail)) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(activity.context)) {
			Toast.makeText(activity, R.string.account_network_unavailable, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.progressDialog = ProgressDialog.show(activity.context, null, null, true, true,
				new ForgetPasswordCancelListener(activity));
		// The handler passed here is the one created in onCreate. Calling this before onCreate
		// would hand the thread null.
		activity.mailThread = new ForgetPasswordMailThread(activity, mail, activity.handler);
		activity.mailThread.start();
	}

	static void clearMailThread(ForgetPasswordByMail activity, ForgetPasswordMailThread thread) {
		activity.mailThread = thread;
	}

	/**
	 * Called on the main thread through the handler, so the dialog and field updates here are made
	 * on the UI thread.
	 */
	final void handleResult(Message msg) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Clearing the field means onDestroy will not try to cancel a request that has already
		// finished.
		mailThread = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.account_forget_forget_password_success_title);
		// The success code is 12000 on this screen, while the verify-code screen uses 0. Only this
		// branch gets a cancel listener for the dialog.
		if (msg.what == 12000) {
			builder.setMessage((String) msg.obj);
			builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
					new ForgetPasswordDisableListener(this));
			builder.setOnCancelListener(new ForgetPasswordCancelResultListener(this));
		} else {
			// Errors come either as a string resource id in arg1 or as ready text in obj. For
			// example, arg1 set to a resource id shows that string, and arg1 0 shows obj.
			builder.setMessage(msg.arg1 != 0 ? getString(msg.arg1) : (String) msg.obj);
			builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
					new ForgetPasswordEnableListener(this));
		}
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new ForgetPasswordByMailHandler(this);
		setContentView(R.layout.account_forget_password_by_mail);
		((TextView) findViewById(R.id.account_setting_title_title)).setText(R.string.account_forget_forget_password_success_title);
		findViewById(R.id.account_setting_title_back).setOnClickListener(new ForgetPasswordCloseClickListener(this));
		mailEdit = (EditText) findViewById(R.id.account_forget_password_mail_edit);
		// Prefills the address passed as extra "mail", which the verify-code screen sets when
		// asking for a new code.
		mailEdit.setText(getIntent().getStringExtra("mail"));
		findViewById(R.id.account_forget_password_send_mail).setOnClickListener(new ForgetPasswordHideKeyboardListener(this));
		findViewById(R.id.account_forget_password_mail_next).setOnClickListener(new ForgetPasswordNextClickListener(this));
	}

	@Override
	protected void onDestroy() {
		if (mailThread != null) {
			// Stops a request still running when the screen goes away.
			mailThread.cancel();
			mailThread = null;
		}
		super.onDestroy();
	}
}
