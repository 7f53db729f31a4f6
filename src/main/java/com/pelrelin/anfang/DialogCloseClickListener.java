/*
 * Handles a dialog button press by closing the dialog, then having SurfaceVideoActivity show its
 * load-failed state with code 62.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class DialogCloseClickListener implements DialogInterface.OnClickListener {
	final SurfaceVideoActivity activity;

	DialogCloseClickListener(SurfaceVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showLoadFailed(62);
	}
}
