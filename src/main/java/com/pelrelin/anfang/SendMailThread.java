/*
 * Requests a verification email for the activity's username and password on a background thread,
 * then posts the outcome text to LoginHandler as message 16.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.os.Message;

import com.pelrelin.anfang.account.api.NetworkUtilities;

import org.json.JSONObject;

final class SendMailThread extends Thread{
    final LoginRetryClickListener owner;
    SendMailThread(LoginRetryClickListener owner){
        this.owner = owner;
    }
    public void run() {
        // The message is taken before the request so that the finally block sends it on every
        // path, with the failure text as the default set in the early-return branches.
        Message msg = owner.activity.handler.obtainMessage(16);
        try {
            Context context = owner.activity.context;
            String strResult = NetworkUtilities.sendVerifyEmail(owner.activity.username, owner.activity.password);
            if (strResult == null || strResult.length() == 0) {
                msg.obj = owner.activity.getString(R.string.account_registerpage_send_mail_faile);
                // This return still runs the finally block, so an empty reply is reported as a
                // send failure.
                return;
            }
            JSONObject jsonObj = new JSONObject(strResult);
            int errCode = jsonObj.getInt("result");
            if (errCode == 0) {
                msg.obj = owner.activity.getString(R.string.account_registerpage_send_mail_success);
            } else {
                msg.obj = owner.activity.getString(R.string.account_registerpage_send_mail_faile);
            }
        } catch (Exception ex) {
            msg.obj = owner.activity.getString(R.string.account_registerpage_send_mail_faile);
            return;
        } finally {
            owner.activity.handler.sendMessage(msg);
        }
    }
}
