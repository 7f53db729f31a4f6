/*
 * Dismisses SnapshotRecordSetOnBoxActivity's progressDialog when a dialog is cancelled;
 * progressDialog must not be null at that moment.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class SnapshotRecordCancelListener implements DialogInterface.OnCancelListener {
	final SnapshotRecordSetOnBoxActivity activity;
	
	SnapshotRecordCancelListener(SnapshotRecordSetOnBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.progressDialog.dismiss();
	}
}
