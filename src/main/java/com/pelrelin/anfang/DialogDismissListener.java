/*
 * Dismisses the dialog whose button was clicked; the stored LoginActivity reference is not used
 * when handling the click.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener{
    final LoginActivity activity;
    DialogDismissListener(LoginActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
