/*
 * Sends one unbind request through NetworkUtilities.unbindBox on a background thread and posts the
 * outcome to UnBindBox's handler. Success posts 100552, and any failure posts 100553 with a text
 * in msg.obj. The reply must be JSON with an int "result" and a string "message". A result of 0
 * means success, 9 maps to the wrong-password string, and any other result passes the server
 * message through.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelrelin.anfang.account.api.NetworkUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class UnBindRequestThread extends Thread {
	private String password;
	private String username;
	private String uid;
	private boolean cancelled;
	private String verifyCode;

	final UnBindBox unBindBox;

	public UnBindRequestThread(UnBindBox unBindBox,
			String uid, String username,
			String password,
			String verifyCode) {
		this.unBindBox = unBindBox;
		this.uid = uid;
		this.username = username;
		this.password = password;
		this.verifyCode = verifyCode;
		cancelled = false;
	}

	/**
	 * Sets the flag before interrupting, so run posts nothing once the request returns.
	 */
	public final void cancel() {
		cancelled = true;
		this.interrupt();
	}

	@Override
	public final void run() {
		Message message = new Message();

		try {
			Context context = unBindBox.context;
			String jsonResult = NetworkUtilities.unbindBox(
					uid,
					username,
					password,
					verifyCode);

			Log.e("UnBindBox", String.valueOf(jsonResult));
			// A cancel seen here returns at once, skipping both the dialog dismissal and the
			// message.
			if (cancelled) {
				return;
			}
			// A null or empty reply counts as a server error and is never parsed.
			if(jsonResult==null || jsonResult.length() == 0) {
				message.what = 100553;
				message.obj = unBindBox.getString(R.string.server_error);
			} else {
				JSONObject jsonObject = new JSONObject(jsonResult);
				// getInt and getString throw JSONException when a key is missing or of the wrong
				// type, which lands in the parse-error branch.
				int resultCode = jsonObject.getInt("result");
				String msgString = jsonObject.getString("message");
				if (0 == resultCode) {
					message.what = 100552;
					message.obj = msgString;
				} else {
					message.what = 100553;
					if (resultCode == 9) {
						message.obj = unBindBox.context.getString(R.string.unbind_password_wrong);
					} else {
						message.obj = msgString;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			message.what = 100553;
			message.obj = unBindBox.context.getString(R.string.unbind_unbind_box_network_error);
		} catch (JSONException e) {
			e.printStackTrace();
			message.what = 100553;
			message.obj = unBindBox.context.getString(R.string.unbind_unbind_box_parse_error);
		}
		
		if (null != unBindBox.progressDialog) {
			unBindBox.progressDialog.dismiss();
			UnBindBox.clearProgressDialog(unBindBox, null);
		}
		
		// The dialog is dismissed even if a cancel arrived after the check above, but the message
		// is posted only when no cancel has arrived.
		if (!cancelled) {
			unBindBox.handler.sendMessage(message);
		}
		
		return;
	}
}
