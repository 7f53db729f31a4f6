/*
 * Runs one password-reset request off the main thread. It sends the mail, the code and the owner's
 * current newPassword through NetworkUtilities.saveNewPassword, then turns the JSON reply, or the
 * failure, into a single Message. The cancelled flag is checked before the call, after it and
 * before sending, so a cancelled request never posts anything.
 */
package com.pelrelin.anfang.account.register;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.api.NetworkUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background request that saves owner.newPassword using the mail verify code and reports once to
 * the handler: what 0 means success, what 1 failure.
 */
final class ResetPasswordByMailThread extends Thread {
    /**
     * Set by cancel() from the UI thread and read at three points in run().
     */
    private boolean cancelled;
    private Handler handler;
    final ForgetPasswordByMailVerifyCode owner;
    private String username;
    private String verifyCode;


	private String extra;

    public ResetPasswordByMailThread(final ForgetPasswordByMailVerifyCode activity, final String username, final String verifyCode, final String extra,
			final Handler handler) {
		owner = activity;
		this.username = username;
		this.verifyCode = verifyCode;
		this.extra = extra;
		this.handler = handler;
		this.cancelled = false;
	}

	/**
	 * The flag is set before interrupting, so run() sees it at its next check and sends nothing.
	 */
	public final void cancel() {
        this.cancelled = true;
        interrupt();
    }

    @Override
    public final void run() {
        // One message is built up front, so the success path and both catch blocks fill the same
        // object that is sent at the end.
        final Message message = new Message();
        if (cancelled)
            return;
        try {
            final String values = NetworkUtilities.saveNewPassword(username, owner.newPassword, verifyCode);
            Log.d("ForgetPasswordByMailVerifyCode", String.valueOf(values));
            // Checked again after the blocking network call, since cancel() may have come in while
            // it waited.
            if (this.cancelled)
                return;
            // Failures arrive in two forms: a string resource id in arg1 (empty reply, IO or JSON
            // error) or ready text in obj (server replies).
            if (values == null || values.length() == 0) {
                message.what = 1;
                message.arg1 = R.string.account_server_error;
            } else {
                final JSONObject jsonObject = new JSONObject(values);
                // getInt and getString throw JSONException when "result" or "message" is missing,
                // which lands in the JSON catch below with the reset-failed resource. For example,
                // {"result":1,"message":"x"} gives what 1 with the verify-code error text, and
                // {"result":7,"message":"x"} gives what 1 with obj "x".
                final int result = jsonObject.getInt("result");
                final String resultMessage = jsonObject.getString("message");
                // Result 0 is success and 1 a verify code error; any other code shows the server's
                // own message text.
                if (result == 0) {
                    message.what = 0;
                    message.obj = owner.getString(R.string.account_forget_password_reset_password_by_mail_sucess);
                } else if (result == 1) {
                    message.what = 1;
                    message.obj = owner.getString(R.string.account_get_verification_code_error);
                } else {
                    message.what = 1;
                    message.obj = resultMessage;
                }
            }
        } catch (final IOException e) {
            // A network failure is reported through arg1, so the screen shows the reset-failed
            // resource, not server text.
            e.printStackTrace();
            message.what = 1;
            message.arg1 = R.string.forget_pw_reset_password_fail;
        } catch (final JSONException e) {
            message.what = 1;
            message.arg1 = R.string.forget_pw_reset_password_fail;
            e.printStackTrace();
        }
        // Last check, so no message reaches the handler after cancel().
        if (this.cancelled)
            return;
        // The only send in run(), so each thread reports at most once.
        this.handler.sendMessage(message);
    }
}
