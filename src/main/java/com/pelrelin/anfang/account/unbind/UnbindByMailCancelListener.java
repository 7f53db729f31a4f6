/*
 * Runs when the progress dialog is cancelled: it closes the dialog and, if a thread is recorded,
 * sets the cancelled flag and drops the thread. The thread only sees the flag if it has not yet
 * reached its check.
 */
package com.pelrelin.anfang.account.unbind;

import android.content.DialogInterface;

final class UnbindByMailCancelListener implements DialogInterface.OnCancelListener {
	final UnbindByMail mail;

	UnbindByMailCancelListener(UnbindByMail unbindByMail) {
		this.mail = unbindByMail;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		this.mail.progressDialog.dismiss();
		if (this.mail.unbindTask != null) {
			this.mail.cancelled = true;
			this.mail.unbindTask = null;
		}
	}
}
