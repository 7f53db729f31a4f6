/*
 * Handles the cancelling of a dialog using a flag fixed at construction: true finishes UnBindBox,
 * false leaves the activity open after the cancel.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	private final boolean finishOnCancel;
	final UnBindBox unBindBox;

	FinishOnCancelListener(UnBindBox unBindBox, boolean finishOnCancel) {
		this.unBindBox = unBindBox;
		this.finishOnCancel = finishOnCancel;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (finishOnCancel) {
			unBindBox.finish();
		}
	}
}
