/*
 * Dialog click handler that dismisses the dialog and resets BindByPhone's phone field and get-code
 * button so a new code can be requested.
 */
package com.pelrelin.anfang.account.bind;

import android.content.DialogInterface;
import android.graphics.Color;

import com.pelrelin.anfang.R;

final class CodeResetDialogListener implements DialogInterface.OnClickListener {
	
	final BindByPhone activity;
	
	CodeResetDialogListener(BindByPhone activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The null checks let this run even when the activity's views are not set, and each view
		// is reset on its own.
		if (activity.phoneInput != null) {
			activity.phoneInput.setText("");
		}
		if (activity.getCodeButton != null) {
			activity.getCodeButton.setText(activity.
					getString(R.string.account_get_verification_code));
			activity.getCodeButton.setBackgroundResource(R.drawable.set_cancel);
			activity.getCodeButton.setTextColor(Color.WHITE);
			activity.getCodeButton.setClickable(true);
		}
	}
}
