/*
 * Click handler that closes the DestroyAccount activity passed to it, whichever view was clicked.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {	
	final DestroyAccount activity;
	FinishClickListener(DestroyAccount account) {
		activity = account;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
