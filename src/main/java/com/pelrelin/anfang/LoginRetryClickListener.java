/*
 * Handles the resend button of the verification-mail dialog by dismissing it and sending the mail
 * on a new SendMailThread, whose result reaches LoginHandler as message 16.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class LoginRetryClickListener implements android.content.DialogInterface.OnClickListener{
    final LoginActivity activity;
    LoginRetryClickListener(LoginActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new SendMailThread(this).start();
    }
    
    
}
