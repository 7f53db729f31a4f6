/*
 * Exits the whole application through MyApplication when a dialog button is pressed; the activity
 * reference and the button id are not used.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class MainBottomMenuClickListener implements DialogInterface.OnClickListener {
	final MainBottomMenuActivity activity;
	
	MainBottomMenuClickListener(MainBottomMenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialogInterface, int id) {
		MyApplication.getInstance().exitApp();
	}
}
