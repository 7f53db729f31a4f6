/*
 * Click listener that closes the unbind-by-mail screen by finishing the activity it was built
 * with.
 */
package com.pelrelin.anfang.account.unbind;

import android.view.View;

final class UnbindByMailBackListener implements View.OnClickListener {
	final UnbindByMail mail;

	UnbindByMailBackListener(UnbindByMail unbindByMail) {
		this.mail = unbindByMail;
	}

	@Override
	public final void onClick(View v) {
		this.mail.finish();
	}
}
