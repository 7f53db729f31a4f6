/*
 * Button listener for the error dialog. It only closes the dialog, which leaves the screen open so
 * the password can be entered again.
 */
package com.pelrelin.anfang.account.unbind;

import android.content.DialogInterface;

final class UnbindByMailDismissListener implements DialogInterface.OnClickListener {
	final UnbindByMail mail;

	UnbindByMailDismissListener(UnbindByMail unbindByMail) {
		this.mail = unbindByMail;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
