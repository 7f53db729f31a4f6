/*
 * Dialog button handler that only dismisses the dialog, keeping the user on the mail binding
 * screen.
 */
package com.pelrelin.anfang.account.bind;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final BindByMail mail;

    DismissClickListener(BindByMail mail) {
        this.mail = mail;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
