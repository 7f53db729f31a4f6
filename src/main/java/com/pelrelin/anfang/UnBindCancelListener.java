/*
 * On cancel, it dismisses UnBindBox's progress dialog and clears that reference. Then, if an
 * unbind task exists, it cancels the task and clears that reference too.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class UnBindCancelListener implements DialogInterface.OnCancelListener {
	final UnBindBox unBindBox;

	UnBindCancelListener(UnBindBox unBindBox) {
		this.unBindBox = unBindBox;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		unBindBox.progressDialog.dismiss();
		UnBindBox.clearProgressDialog(unBindBox, null);
		
		if (null != unBindBox.unbindTask) {
			unBindBox.unbindTask.cancel();
			
			UnBindBox.clearUnbindTask(unBindBox, null);
		}
	}
}
