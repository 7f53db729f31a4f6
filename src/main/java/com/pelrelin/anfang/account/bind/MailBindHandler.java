/*
 * Turns bind results into dialogs on the BindByMail screen. Because it is constructed in
 * BindByMail's field initializer, it runs on the main looper. what 0 shows a success dialog whose
 * OK finishes the screen and passes "bind_success" to a_2.a. what 1 shows the text carried in
 * msg.obj, and what 2 shows a generic error; both let the user stay and retry. Any other what is
 * ignored.
 */
package com.pelrelin.anfang.account.bind;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.R;
import com.umeng.a.a_2;

final class MailBindHandler extends Handler {

    final BindByMail mail;

    MailBindHandler(BindByMail mail) {
        this.mail = mail;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: //成功
                // progressDialog must already be set, which SubmitClickListener does before
                // starting the thread.
                if (!mail.isFinishing()) {
                    mail.progressDialog.dismiss();

                    String msgstr = mail.getString(R.string.account_account_bind_mail_message_success);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mail.context);
                    builder.setTitle(R.string.account_account_bind_title);
                    builder.setMessage(msgstr);
                    builder.setPositiveButton(R.string.account_account_bind_mail_positive_button, new DismissFinishListener(mail));
                    builder.show();
                }
                // Runs even when the activity is finishing and no dialog was shown.
                a_2.a(mail.context, "bind_success");
                break;
			
            case 1: //错误信息
                // Unlike case 0, the progress dialog is dismissed even while finishing; only the
                // error dialog is skipped.
                mail.progressDialog.dismiss();
                // msg.obj must be a String, or the cast throws.
                final String str = (String) msg.obj;

                AlertDialog.Builder errorDialog = new AlertDialog.Builder(mail.context);
                errorDialog.setTitle(R.string.account_account_bind_title);
                errorDialog.setMessage(str);
                errorDialog.setPositiveButton(R.string.account_account_bind_mail_positive_button, new DismissClickListener(mail));
                if (!mail.isFinishing()) errorDialog.show();

                break;

            case 2: //失败
                mail.progressDialog.dismiss();
                final String msgstr = mail.getString(R.string.account_account_bind_mail_message_error);

                AlertDialog.Builder errorBuilder = new AlertDialog.Builder(mail.context);
                errorBuilder.setTitle(R.string.account_account_bind_title);
                errorBuilder.setMessage(msgstr);
                errorBuilder.setPositiveButton(R.string.account_account_bind_mail_positive_button, new DismissClickListener(mail));
                if (!mail.isFinishing()) errorBuilder.show();
                break;

            default:
                break;
        }
    }

}
