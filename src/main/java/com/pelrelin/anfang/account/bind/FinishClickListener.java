/*
 * Click handler that finishes the BindByMail activity it was constructed with.
 */
package com.pelrelin.anfang.account.bind;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final BindByMail mail;

    FinishClickListener (BindByMail mail) {
        this.mail = mail;
    }

	@Override
	public final void onClick(View v) {
        mail.finish();
	}

}
