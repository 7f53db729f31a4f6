/*
 * Runs on the thread that created it and turns the request thread's results into dialogs. A what
 * of 0 means success: the progress dialog closes, a success dialog is shown whose button finishes
 * the screen, and a_2.a is called with the tag unbind_success. A what of 1 means failure: obj must
 * be a String, and it becomes the dialog text, with a button that only closes the dialog. Any
 * other what, including the -1 sent after a cancel, is ignored.
 */
package com.pelrelin.anfang.account.unbind;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.R;
import com.umeng.a.a_2;

final class UnbindByMailHandler extends Handler {
	final UnbindByMail mail;

	UnbindByMailHandler(UnbindByMail unbindByMail) {
		this.mail = unbindByMail;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if (this.mail.progressDialog != null && this.mail.progressDialog.isShowing()) {
				this.mail.progressDialog.dismiss();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this.mail.context);
			builder.setTitle(R.string.account_unbind_unbind_title);
			// The server message in obj is not used on success; the text comes from resources.
			builder.setMessage(this.mail.getString(R.string.account_unbind_unbind_mail_message_success));
			builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
					new UnbindByMailFinishListener(this.mail));
			builder.show();
			a_2.a(this.mail.context, "unbind_success");
			return;
		case 1:
			if (this.mail.progressDialog != null && this.mail.progressDialog.isShowing()) {
				this.mail.progressDialog.dismiss();
			}
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this.mail.context);
			builder2.setTitle(R.string.account_register_get_verify_code_title_alert);
			builder2.setMessage((String) message.obj);
			builder2.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
					new UnbindByMailDismissListener(this.mail));
			builder2.show();
			return;
		default:
			return;
		}
	}
}
