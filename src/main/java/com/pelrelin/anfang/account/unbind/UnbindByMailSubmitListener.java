/*
 * Validates the password and starts the mail unbind request. The soft keyboard is hidden first. A
 * password that is empty after trimming shows a toast and stops, and so does a missing network.
 * Otherwise a progress dialog with the cancel listener is shown, and a new request thread is
 * stored in unbindTask and started.
 */
package com.pelrelin.anfang.account.unbind;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.util.CommonUtils;

final class UnbindByMailSubmitListener implements View.OnClickListener {
	final UnbindByMail mail;

	UnbindByMailSubmitListener(UnbindByMail unbindByMail) {
		this.mail = unbindByMail;
	}

	@Override
	public final void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) this.mail.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.mail.passwordInput.getWindowToken(), 0);
		}
		String password = this.mail.passwordInput.getText().toString().trim();
		boolean dataChecked = true;
		if (password.length() == 0) {
			this.mail.showToast(R.string.account_register_password_not_null);
			dataChecked = false;
		}
		if (dataChecked) {
			if (!CommonUtils.isNetworkAvailable(this.mail.context)) {
				this.mail.showToast(R.string.account_network_unavailable);
				return;
			}
			this.mail.progressDialog = ProgressDialog.show(this.mail.context, null, null, true, false,
					new UnbindByMailCancelListener(this.mail));
			// The stored uid is passed as the user name argument, and the mail read in initViews
			// as the address.
			this.mail.unbindTask = new UnbindByMailRequestThread(this.mail, this.mail.uid, password, this.mail.mail);
			this.mail.unbindTask.start();
		}
	}
}
