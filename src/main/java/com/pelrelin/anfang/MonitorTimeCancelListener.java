/*
 * Dismisses the activity's progressDialog when the dialog is cancelled, so progressDialog must be
 * non-null by then.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class MonitorTimeCancelListener implements
		DialogInterface.OnCancelListener {

	final MonitorTimeActivity activity;

	MonitorTimeCancelListener(MonitorTimeActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface paramDialogInterface) {
		this.activity.progressDialog.dismiss();
	}
}
