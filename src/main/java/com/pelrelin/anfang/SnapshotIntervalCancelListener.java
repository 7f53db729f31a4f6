/*
 * Dismisses SnapshotIntervalActivity's progressDialog when a dialog is cancelled; progressDialog
 * must not be null at that moment.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class SnapshotIntervalCancelListener implements DialogInterface.OnCancelListener {
	final SnapshotIntervalActivity activity;
	
	SnapshotIntervalCancelListener(SnapshotIntervalActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.progressDialog.dismiss();
	}
}
