/*
 * Background thread that calls the mail unbind endpoint and sends exactly one Message to the
 * activity's handler. A what of 0 carries the server message and clears the stored mail. A what of
 * 1 carries an error text for a bad reply, a network or parse failure, or a nonzero result. A what
 * of -1 means the request was cancelled before it began.
 */
package com.pelrelin.anfang.account.unbind;

import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.custom.AccountStorage;
import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.account.session.AccountHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class UnbindByMailRequestThread extends Thread {
    final UnbindByMail mail;

    private String lowerMail = null;
    private String password = null;
    private String username = null;

    public UnbindByMailRequestThread(UnbindByMail unbindByMail, String userName, String passWord, String mailAddr) {
        this.mail = unbindByMail;
        this.username = userName;
        this.password = passWord;
        this.lowerMail = mailAddr.toLowerCase();
    }

    @Override
    public final void run() {
        // Overwrites the activity's uid with the value from AccountHelper; the stored mail is
        // cleared below under this uid.
        this.mail.uid = AccountHelper.getInstance(this.mail.context).getAccountUid();
        Message message = new Message();
        // A request cancelled before it started only resets the flag
        if (!this.mail.cancelled) {
            try {
                String resultString = NetworkUtilities.unbindEmail(this.username, this.password, this.lowerMail);
                // A null or empty reply counts as a server error. This path sends its own message
                // and returns, so the final send is skipped.
                if (resultString == null || resultString.length() == 0) {
                    message.what = 1;
                    message.obj = this.mail.getString(R.string.account_server_error);
                    this.mail.handler.sendMessage(message);
                    return;
                }
                Log.e("UnbindByPhone", resultString);
                JSONObject object = new JSONObject(resultString);
                // getInt and getString throw JSONException when a key is missing, which leads to
                // the server-error branch below.
                int result = object.getInt("result");
                String msg = object.getString("message");
                if (result == 0) {
                    message.what = 0;
                    message.obj = msg;
                    AccountStorage.putValue(this.mail.context, this.mail.uid, "mail", "");
                } else {
                    // Result 9 replaces the server text with the local password-error string; any
                    // other nonzero code shows the server message as it is.
                    if (result == 9) {
                        msg = this.mail.context.getResources().getString(R.string.account_client_passwore_error);
                    }
                    message.what = 1;
                    message.obj = msg;
                }
            } catch (IOException e) {
                e.printStackTrace();
                message.what = 1;
                message.obj = this.mail.getString(R.string.account_server_error);
            } catch (JSONException e2) {
                e2.printStackTrace();
                message.what = 1;
                message.obj = this.mail.getString(R.string.account_server_error);
            }
        } else {
            // Resetting the flag here lets the next submit run; a what of -1 matches no handler
            // case, so nothing is shown.
            this.mail.cancelled = false;
            message.what = -1;
        }
        this.mail.handler.sendMessage(message);
    }
}
