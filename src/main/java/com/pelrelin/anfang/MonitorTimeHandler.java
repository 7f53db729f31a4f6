/*
 * Closes the progress dialog and reports a set-regular result to MonitorTimeActivity: code 6 as
 * success, code 7 as failure.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;

final class MonitorTimeHandler extends Handler {
	final MonitorTimeActivity activity;
	MonitorTimeHandler(MonitorTimeActivity activity) {
		super();
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 7: {
			// Code 7 may carry an Integer in obj; without one, -1 is passed, the same value the
			// success case uses.
			int errorMessageRes = -1;
			MonitorTimeActivity.dismissProgressDialog(activity);
			if (msg.obj != null) {
				errorMessageRes = ((Integer) msg.obj).intValue();
			}
			MonitorTimeActivity.onSetRegularResult(activity, false, errorMessageRes);
			break;
		}
		case 6: {
			MonitorTimeActivity.dismissProgressDialog(activity);
			MonitorTimeActivity.onSetRegularResult(activity, true, -1);
			break;
		}
		}
	}
}
