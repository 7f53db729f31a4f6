/*
 * Requests a new verification email for the activity's username and hashed password off the main
 * thread, and reports the outcome as message 5 on the activity's handler. msg.obj always holds a
 * string: the success text for result 0, the already-sent text for 59, and the failure text for
 * any other code, an empty reply or an exception.
 */
package com.pelrelin.anfang.account.authenticator;

import android.content.Context;
import android.os.Message;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;

import org.json.JSONObject;

final class SendMailThread extends Thread {

    final ResendMailDialogListener dialogListener;

    SendMailThread(final ResendMailDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void run() {
        // Obtained first so the finally block can always send it.
        Message msg = dialogListener.activity.handler
                .obtainMessage(5);
        try {
            //直接获取 username 和 passwordmd5
            Context context = dialogListener.activity.context;
            String result = NetworkUtilities.sendVerifyEmail(
                    dialogListener.activity.username,
                    dialogListener.activity.password);
            // The early return still runs the finally block, so message 5 with the failure text is
            // sent.
            if (null == result || result.length() == 0) {
                msg.obj = dialogListener.activity
                        .getString(R.string.account_registerpage_send_mail_faile);
                return;
            } else {
                int code = new JSONObject(result).getInt("result");

                if (code == 0) {
                    msg.obj = dialogListener.activity
                            .getString(R.string.account_registerpage_send_mail_success);
                } else if (code == 59) {
                    msg.obj = dialogListener.activity
                            .getString(R.string.account_registerpage_send_mail_already);
                } else {
                    msg.obj = dialogListener.activity
                            .getString(R.string.account_registerpage_send_mail_faile);
                }
            }
        } catch (Exception e) {
            // Covers JSON errors such as a missing "result" key as well as failures of the request
            // itself.
            msg.obj = dialogListener.activity
                    .getString(R.string.account_registerpage_send_mail_faile);
        } finally {
            // Runs on every path, so the activity gets exactly one message 5 for each thread.
            dialogListener.activity.handler.sendMessage(msg);
        }
    }

}
