/*
 * Handles the cancelling of an UnBindBox dialog, finishing the activity only when the listener was
 * built with action 100552, the code UnBindBoxHandler passes on a successful unbind.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class CodeFinishOnCancelListener implements DialogInterface.OnCancelListener {
	private final int action;
	final UnBindBox unBindBox;

	CodeFinishOnCancelListener(UnBindBox unBindBox, int action) {
		this.unBindBox = unBindBox;
		this.action = action;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (100552 == action) {
			unBindBox.finish();
		}
	}
}
