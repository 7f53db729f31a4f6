/*
 * Click listener that finishes the BindByPhone activity it was built with, whichever view was
 * clicked.
 */
package com.pelrelin.anfang.account.bind;

import android.view.View;

final class BindByPhoneFinishListener implements View.OnClickListener {
	final BindByPhone activity;

	BindByPhoneFinishListener(final BindByPhone activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
