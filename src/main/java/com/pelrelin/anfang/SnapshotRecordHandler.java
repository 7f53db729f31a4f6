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
		// 19 and 20 report the interval result, 21 and 22 the record result. Every handled case
		// also dismisses progress.
		switch (msg.what) {
		case 19:
			activity.setIntervalResultView(true);
			activity.dismissProgress();
			break;
		case 20:
			activity.setIntervalResultView(false);
			activity.dismissProgress();
			break;
		case 21:
			activity.setRecordResultView(true);
			activity.dismissProgress();
			break;
		case 22:
			activity.setRecordResultView(false);
			activity.dismissProgress();
			break;
		default:
			break;
		}
	}
}
