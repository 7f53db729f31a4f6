/*
 * Button listener for the success dialog. It closes the dialog and then finishes the
 * unbind-by-mail screen.
 */
package com.pelrelin.anfang.account.unbind;

import android.content.DialogInterface;

final class UnbindByMailFinishListener implements DialogInterface.OnClickListener {
	final UnbindByMail mail;

	UnbindByMailFinishListener(UnbindByMail unbindByMail) {
		this.mail = unbindByMail;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.mail.finish();
	}
}
