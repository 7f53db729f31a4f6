/*
 * Screen that asks for the current password and then starts DestroyAccountThread with the first
 * account of the app's account type, while a cancelable progress dialog is shown. Results come
 * back through DestroyAccountHandler. On success, a dialog that only its button can close hands
 * control to DestroyAccountConfirmListener, and RemoveAccountCallback later reports through that
 * listener with message 5. The static helpers take the activity as an argument, so the listener,
 * thread and handler classes can read and set its fields.
 */
package com.pelrelin.anfang.account.register;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.util.CommonUtils;

/** Deletes the signed-in account on the service after its password, then removes the system account. */
public class DestroyAccount extends Activity {
	Context context;
	ProgressDialog progressDialog = null;
	DestroyAccountThread destroyThread = null;
	boolean cancelled = false;
	EditText passwordEdit;
	Account account;
	Account[] accounts;
	AccountManager accountManager;
	String uid;
	Handler handler = new DestroyAccountHandler(this);

	static void submitDestroy(DestroyAccount activity) {
		// Trimming first means a password made only of spaces counts as empty and is refused.
		String password = activity.passwordEdit.getText().toString().trim();
		if (password.length() == 0) {
			Toast.makeText(activity, R.string.account_register_password_not_null, Toast.LENGTH_SHORT).show();
		} else if (!CommonUtils.isNetworkAvailable(activity.context)) {
			Toast.makeText(activity, R.string.account_network_unavailable, Toast.LENGTH_SHORT).show();
		} else {
			// The last argument is a cancel listener, so backing out of the progress dialog runs
			// DestroyAccountCancelListener.
			activity.progressDialog = ProgressDialog.show(activity.context, null, null, true, true,
					new DestroyAccountCancelListener(activity));
			// Index 0 always exists here, because onCreate returns before wiring the submit button
			// when no account of the type is found.
			activity.destroyThread = new DestroyAccountThread(activity, activity.accounts[0].name, password);
			activity.destroyThread.start();
		}
	}

	/**
	 * Stores whatever dialog is passed, null included. Callers pass null to mark that no progress
	 * dialog is showing.
	 */
	static void clearProgressDialog(DestroyAccount activity, ProgressDialog dialog) {
		activity.progressDialog = dialog;
	}

	/**
	 * Replaces the running-thread field with the given thread, which may be null.
	 */
	static void cancelDestroy(DestroyAccount activity, DestroyAccountThread thread) {
		activity.destroyThread = thread;
	}

	static void showSuccessDialog(DestroyAccount activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(R.string.account_destroy_title);
		builder.setMessage(message);
		// Making the dialog non-cancelable means back cannot close it, so the confirm listener
		// always runs after a success.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
				new DestroyAccountConfirmListener(activity));
		builder.show();
	}

	final void showError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.account_destroy_title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
				new DestroyAccountDismissListener(this));
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		accountManager = AccountManager.get(this);
		// The account type string must match the type the app registers accounts under. Otherwise
		// the array is empty and the screen closes at once.
		accounts = accountManager.getAccountsByType("com.pelrelin.android.anfang.account");
		// With no account there is nothing to delete, so the activity ends before any view or
		// listener is set up.
		if (accounts.length == 0) {
			finish();
			return;
		}
		setContentView(R.layout.account_destroy_account);
		((TextView) findViewById(R.id.account_setting_title_title)).setText(R.string.account_destroy_title);
		findViewById(R.id.account_setting_title_back).setOnClickListener(new FinishClickListener(this));
		passwordEdit = (EditText) findViewById(R.id.account_destroy_password);
		findViewById(R.id.account_destroy_submit).setOnClickListener(new DestroyAccountClickListener(this));
	}
}
