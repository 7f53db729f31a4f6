/*
 * Handles clicks on LoginActivity's error dialogs, choosing the follow-up from the request code
 * passed in by the caller.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class LoginDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;
    private final int requestCode;
    LoginDialogClickListener(LoginActivity activity,int code){
        this.activity = activity;
        this.requestCode = code;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (19996 == requestCode) {
            activity.passwordEdit.setText("");
        } else if (20002 == requestCode) {
            activity.passwordEdit.setText("");
        } else if (15 == requestCode) {
            activity.passwordEdit.setText("");
        } else if (21 != requestCode) {
            LoginActivity.startMainActivity(activity, requestCode);
        }
    }

}
