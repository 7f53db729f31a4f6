/*
 * A dialog button listener that only dismisses the dialog it was clicked in; the stored
 * AuthenticatorActivity is never read.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

	final AuthenticatorActivity activity;

    DismissListener(AuthenticatorActivity authenticatoractivity1) {
        activity = authenticatoractivity1;
    }

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
