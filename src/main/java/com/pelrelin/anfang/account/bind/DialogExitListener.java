/*
 * Dismisses the dialog on click and then finishes the BindByPhone activity, closing the screen.
 */
package com.pelrelin.anfang.account.bind;

import android.content.DialogInterface;

final class DialogExitListener implements DialogInterface.OnClickListener {

	final BindByPhone activity;
	
	DialogExitListener(BindByPhone activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) { 
		dialog.dismiss();
		activity.finish();
	}
}
