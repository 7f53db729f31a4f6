/*
 * On cancel, it dismisses the activity's progressDialog field rather than the dialog passed in, so
 * that field must be set when the cancel happens.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	final SurfaceVideoActivity activity;

	DismissOnCancelListener(SurfaceVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.progressDialog.dismiss();
	}
}
