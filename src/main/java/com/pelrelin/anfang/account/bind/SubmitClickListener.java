/*
 * Submit handler for BindByMail: it hides the keyboard, checks the email, checks the network, then
 * shows a progress dialog and starts MailBindThread.
 */
package com.pelrelin.anfang.account.bind;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.util.CommonUtils;

import java.util.regex.Pattern;

final class SubmitClickListener implements View.OnClickListener {

    final BindByMail mail;

    SubmitClickListener(BindByMail mail) {
        this.mail = mail;
    }

    @Override
    public final void onClick(View v) {

        // The keyboard is hidden first so that the toasts and the progress dialog are not covered.
        InputMethodManager imm = (InputMethodManager) mail.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(mail.mailInput.getWindowToken(), 0);
		}

        boolean validForm = false; 
        String email = mail.mailInput.getText().toString().trim();
        if (email.length() == 0) {
            mail.showToast(R.string.account_register_mail_not_null);
        }
        else if (!Pattern.compile("^[a-zA-Z0-9][\\w\\.\\-]*[a-zA-Z0-9]+@[a-zA-Z0-9][a-zA-Z0-9\\.\\-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$").matcher(email).matches()) {
            mail.showToast(R.string.account_register_mail_illegal);
        }
        else {
            validForm = true;
        }

        if (validForm) {
            if (!CommonUtils.isNetworkAvailable(mail.context)) {
                mail.showToast(R.string.account_network_unavailable);
            }
            else {
                // Assigned before the thread starts, so MailBindHandler and ProgressCancelListener
                // always find a dialog to dismiss.
                mail.progressDialog = ProgressDialog.show(mail.context, null, null, true, true, new ProgressCancelListener (mail));
                mail.bindThread = new MailBindThread (mail, mail.uid, mail.password, email);
                mail.bindThread.start();
            }
        }

    }

}
