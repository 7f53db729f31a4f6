/*
 * Receives snapshot and record setting results on the main thread. Codes 19 and 20 report snapshot
 * success and failure, and codes 21 and 22 report record success and failure. Each of these four
 * codes calls dismissProgress after reporting, and any other code is ignored.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;

final class SnapshotRecordHandler extends Handler {

	final SnapshotRecordSetOnBoxActivity activity;
	
	SnapshotRecordHandler(SnapshotRecordSetOnBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 19:
			SnapshotRecordSetOnBoxActivity.onSnapshotSetResult(activity, true);
			activity.dismissProgress();
			break;
		case 20:
			SnapshotRecordSetOnBoxActivity.onSnapshotSetResult(activity, false);
			activity.dismissProgress();
			break;
		case 21:
			SnapshotRecordSetOnBoxActivity.onRecordSetResult(activity, true);
			activity.dismissProgress();
			break;
		case 22:
			SnapshotRecordSetOnBoxActivity.onRecordSetResult(activity, false);
			activity.dismissProgress();
			break;
		default:
			break;
		}
	}
}
