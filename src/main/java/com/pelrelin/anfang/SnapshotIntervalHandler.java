/*
 * Routes the result of a snapshot-interval update on the main thread. Code 19 hides the progress
 * dialog and then reports success; code 20 reports failure without calling dismissProgress; other
 * codes are ignored.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;

final class SnapshotIntervalHandler extends Handler {
	final SnapshotIntervalActivity activity;
	
	SnapshotIntervalHandler(SnapshotIntervalActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 19:
			activity.dismissProgress();
			SnapshotIntervalActivity.onIntervalSetResult(activity, true);
			break;
		case 20:
			SnapshotIntervalActivity.onIntervalSetResult(activity, false);
			break;
		default:
			break;
		}
	}
}
