/*
 * Closes the update screen without downloading. A forced update exits the app; otherwise today's
 * date is saved, so the prompt is not due again until a later day.
 */
package com.pelrelin.anfang.update;

import android.view.View;

final class ConfirmClickListener implements
		android.view.View.OnClickListener {

	final UpdateActivity activity;

	ConfirmClickListener(UpdateActivity updateactivity) {
		activity = updateactivity;
	}

	@Override
	public final void onClick(View view) {

		if (activity.forceUpdate) {
			UpdateManager.dismissDialog();
		} else {
			UpdateManager.saveCheckDate(activity);
		}
		// Cleared on both paths so the next check starts from a clean state.
		UpdateManager.hasNewVersion = false;
		UpdateManager.updateDialogShowing = false;
		activity.finish();
	
	}

}
