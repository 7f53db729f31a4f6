/*
 * Handles the confirm button of the phone-number input dialog: a valid number that differs from
 * the saved mobile starts the update thread.
 */
package com.pelrelin.anfang;

import android.view.View;

import com.pelrelin.anfang.common.InputDialogListener;
import com.pelrelin.anfang.common.PreferenceUtils;

final class SettingClickListener implements InputDialogListener {
	final SettingActivity activity;

	SettingClickListener(SettingActivity settingactivity) {
		activity = settingactivity;
	}

	@Override
	public final void onInputClicked(View view) {
		switch (view.getId()) {
		case R.id.input_ensure_imagebtn:
			String s = activity.settingHelper.getPhoneNumber();
			if (activity.checkPhoneNumber(s)) {
				String s2 = PreferenceUtils.getStringPref(activity.context, "mobile");
				// Re-entering the saved mobile shows error tip 1 instead of sending a request;
				// either way the dialog closes and refreshMobile(null) runs, while an invalid
				// number leaves the dialog open.
				if (s2 != null && s2.equals(s))
					activity.showErrorTip(1);
				else
					activity.startPhoneNumberThread(s);
				activity.settingHelper.dismiss();
				activity.refreshMobile(null);
			}
			return;
		}
	}

}
