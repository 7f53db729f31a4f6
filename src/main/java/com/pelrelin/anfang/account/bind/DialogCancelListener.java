/*
 * Handles a cancelled progress dialog by closing it and stopping any pending bind work.
 */
package com.pelrelin.anfang.account.bind;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	final BindByPhone activity;
	
	DialogCancelListener(BindByPhone activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.progressDialog.dismiss();
		// The shown threads read verifyInterrupted once, at the start of run.
		if (activity.bindThread != null) {
			activity.verifyInterrupted = true;
			BindByPhone.clearBindThread(activity, null);
		}
	}
}
