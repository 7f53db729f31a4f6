/*
 * Handles the PIN lock checkbox. By the time onClick runs the box has already toggled: a checked
 * box opens a non-cancelable dialog for a numeric PIN, while an unchecked box clears the lock.
 * Both dialog buttons land in the second onClick, and setLock then sets the box and the
 * "login_info" preferences to match. The lock stays on only when OK is pressed with exactly four
 * digits.
 */
package com.pelrelin.anfang.account.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelrelin.anfang.R;

/**
 * The PIN lock switch: turning it on asks for the 4-digit PIN the lock screen checks; turning it
 * off, or no 4 digits, clears it.
 */
final class LockScreenSwitchListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final AccountSetting accountSetting;
	/**
	 * Saved on each view click because the dialog callback and setLock need the same box later.
	 */
	CheckBox lockBox;
	EditText pinEdit;

	LockScreenSwitchListener(AccountSetting act) {
		this.accountSetting = act;
	}

	public final void onClick(View view) {
		lockBox = (CheckBox) view;
		if (lockBox.isChecked()) {
			pinEdit = new EditText(accountSetting.context);
			pinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			// The length filter stops input at four characters, but shorter entries are still
			// possible, so the check in the dialog callback is what enforces exactly four digits.
			pinEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			new AlertDialog.Builder(accountSetting.context).setTitle(R.string.input_pelrelin_locked_password)
					.setView(pinEdit).setCancelable(false).setPositiveButton(android.R.string.ok, this)
					.setNegativeButton(android.R.string.cancel, this).show();
		} else {
			setLock(null);
		}
	}

	public final void onClick(DialogInterface dialog, int which) {
		String pin = pinEdit.getText().toString();
		// Cancel, or OK with fewer than four digits, passes null. For example, OK with "123" turns
		// the lock off, and OK with "1234" saves it.
		setLock(which == DialogInterface.BUTTON_POSITIVE && pin.matches("[0-9]{4}") ? pin : null);
	}

	private void setLock(String pin) {
		// Re-setting the box here undoes the toggle whenever no PIN was accepted, so the box
		// always matches the saved flag.
		lockBox.setChecked(pin != null);
		SharedPreferences.Editor editor = accountSetting.getSharedPreferences("login_info", 0).edit();
		editor.putBoolean("isLockScreen", pin != null);
		(pin != null ? editor.putString("lockScreenPassword", pin) : editor.remove("lockScreenPassword")).commit();
	}
}
