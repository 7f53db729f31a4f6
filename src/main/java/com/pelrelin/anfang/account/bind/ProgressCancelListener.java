/*
 * Cancelling the progress dialog dismisses it and, when a bind thread is referenced, sets
 * cancelled and drops that reference without interrupting the thread.
 */
package com.pelrelin.anfang.account.bind;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final BindByMail mail;

	ProgressCancelListener(BindByMail mail) {
		this.mail = mail;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		mail.progressDialog.dismiss();
		if (mail.bindThread != null) {
			mail.cancelled = true;
			mail.bindThread = null;
		}
	}

}
