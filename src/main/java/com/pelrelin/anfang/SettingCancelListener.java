/*
 * Cancel listener for dialogs shown by SettingActivity; onCancel takes no action when the dialog
 * is cancelled.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class SettingCancelListener implements DialogInterface.OnCancelListener {
	final SettingActivity activity;

	SettingCancelListener(SettingActivity settingactivity) {
		activity = settingactivity;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
	}

}
