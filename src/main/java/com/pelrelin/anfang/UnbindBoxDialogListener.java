/*
 * Click handler for a dialog shown by UnBindBox. The action code given at construction decides
 * whether a click only closes the dialog or also returns to login.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;
import android.content.Intent;

final class UnbindBoxDialogListener implements DialogInterface.OnClickListener {
	private final int action;
	final UnBindBox unBindBox;

	UnbindBoxDialogListener(UnBindBox unBindBox, int action) {
		this.unBindBox = unBindBox;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Dismissal comes first, so the dialog closes for every action.
		dialogInterface.dismiss();
		
		// Only action 100552, a successful unbind, opens the login screen with the account as
		// username and finishes. Other actions just close the dialog.
		if (100552 == action) {
			Intent intent = new Intent();
			intent.setClass(unBindBox.context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isCheckAppUpdate", false);
			intent.putExtra("uid", "");
			intent.putExtra("username", unBindBox.account);
			unBindBox.startActivity(intent);
			unBindBox.finish();
		}
	}
}
