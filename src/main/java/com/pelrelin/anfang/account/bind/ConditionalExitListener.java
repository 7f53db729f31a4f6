/*
 * Dismisses the dialog on any click, and also finishes the BindByPhone activity only when built
 * with action 2.
 */
package com.pelrelin.anfang.account.bind;

import android.content.DialogInterface;

final class ConditionalExitListener implements DialogInterface.OnClickListener {

	final BindByPhone activity;
	private final int action;

	
	ConditionalExitListener(BindByPhone activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	public void onClick(DialogInterface dialog, int which) { 
		dialog.dismiss();
		if (2 == action) {
			activity.finish();
		} 
	}
}
