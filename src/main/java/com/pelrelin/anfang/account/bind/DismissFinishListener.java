/*
 * Dialog button handler that dismisses the dialog and then finishes BindByMail, closing the screen
 * after the success message.
 */
package com.pelrelin.anfang.account.bind;

import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnClickListener {

    final BindByMail mail;

    DismissFinishListener(BindByMail mail) {
        this.mail = mail;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        mail.finish();
    }

}
