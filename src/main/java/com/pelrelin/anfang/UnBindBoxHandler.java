/*
 * Turns the unbind flow's four result codes into dialogs on UnBindBox. Codes 100550 and 100551
 * answer the verification-code request, and 100552 and 100553 answer the unbind request that
 * UnBindRequestThread sends. The success codes open the code dialog and pass msg.what along with
 * it. The failure codes open a non-finishing result dialog that shows msg.obj, or a stock failure
 * string when msg.obj is null.
 */
package com.pelrelin.anfang;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class UnBindBoxHandler extends Handler {
	final UnBindBox unBindBox;

	UnBindBoxHandler(UnBindBox unBindBox) {
		this.unBindBox = unBindBox;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100550:
			if (unBindBox.isMobileAccount) {
				// The resend countdown starts only for mobile accounts, but the code dialog shows
				// for every account.
				unBindBox.countDownTimer.start();
			}
			UnBindBox.showCodeDialog(unBindBox,
					unBindBox.getString(R.string.unbind_positive_verify_code),
					unBindBox.getString(R.string.unbind_positive_get_verify_code_success),
					msg.what);
			break;
		case 100551:
			if (null == msg.obj) {
				UnBindBox.showResultDialog(unBindBox,
						unBindBox.getString(R.string.unbind_positive_verify_code),
						unBindBox.getString(R.string.unbind_positive_get_verify_code_fail), false);
			} else {
				UnBindBox.showResultDialog(unBindBox,
						unBindBox.getString(R.string.unbind_positive_verify_code), (String) msg.obj, false);
			}
			break;
		case 100552:
			UnBindBox.showCodeDialog(
					unBindBox,
					unBindBox.getString(R.string.unbind_dialog_title),
					unBindBox.getString(R.string.unbind_dialog_success),
					msg.what);
			// After the success dialog, a broadcast with action com.pelrelin.box.unbind and the
			// box's snCode as extra "sn" announces the unbind.
			Intent intent = new Intent();
			intent.setAction("com.pelrelin.box.unbind");
			intent.putExtra("sn", unBindBox.snCode);
			unBindBox.sendBroadcast(intent);
			break;
		case 100553:
			if (null == msg.obj) {
				UnBindBox.showResultDialog(unBindBox,
						unBindBox.getString(R.string.unbind_dialog_title),
						unBindBox.getString(R.string.unbind_unbind_box_fail), false);
			} else {
				UnBindBox.showResultDialog(unBindBox,
						unBindBox.getString(R.string.unbind_dialog_title), (String) msg.obj, false);
			}
			break;
		default:
			break;
		}
	}
}
