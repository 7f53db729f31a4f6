/*
 * Handles a dialog button press using a flag fixed at construction: true finishes UnBindBox, false
 * leaves the activity as it is after the click.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	private final boolean finishOnClick;
	final UnBindBox unBindBox;

	FinishOnClickListener(UnBindBox unBindBox, boolean finishActivity) {
		this.unBindBox = unBindBox;
		finishOnClick = finishActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if (finishOnClick) {
			unBindBox.finish();
		}
	}
}
