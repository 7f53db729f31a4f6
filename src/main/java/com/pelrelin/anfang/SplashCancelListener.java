/*
 * Cancel listener tied to SplashActivity; its one action is the static dismissal call, which
 * receives the activity rather than the dialog.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class SplashCancelListener implements DialogInterface.OnCancelListener {
	final SplashActivity activity;
	
	SplashCancelListener(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling any splash dialog goes through dismissLoadingDialog.
		SplashActivity.dismissLoadingDialog(activity);
	}
}
