/*
 * Positive button of the unactivated-account dialog. It closes the dialog and starts a
 * SendMailThread, which reaches the activity through this listener's activity field.
 */
package com.pelrelin.anfang.account.authenticator;

import android.content.DialogInterface;

final class ResendMailDialogListener implements DialogInterface.OnClickListener {

    final AuthenticatorActivity activity;

    ResendMailDialogListener(final AuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        new SendMailThread(this).start();
    }

}
