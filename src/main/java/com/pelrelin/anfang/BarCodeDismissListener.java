/*
 * Dialog button listener that only dismisses the dialog it is attached to; the button index is
 * ignored, so every button acts the same.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class BarCodeDismissListener implements
android.content.DialogInterface.OnClickListener {
	final ActivationSecondByBarCode activity;

	BarCodeDismissListener(ActivationSecondByBarCode activationsecondbarcode) {
		activity = activationsecondbarcode;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
