package com.pelrelin.anfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Receives DeleteMediaThread's result codes on the UI thread. Code 2 hides the progress and shows
 * a failure toast. Code 1 does the same with a success toast, then returns activity.position as
 * the "position" extra with RESULT_OK and finishes the activity.
 */
final class VideoDeleteHandler extends Handler {
	final VideoPlayActivity activity;

	VideoDeleteHandler(final VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {

		switch (msg.what) {
		case 2:
			// 删除失败
			this.activity.dismissProgress();
			this.activity.showToast(this.activity.getString(R.string.video_delete_failed));
			break;
		case 1:
			// 删除成功
			this.activity.dismissProgress();
			this.activity.showToast(this.activity.getString(R.string.video_delete_success));
			Intent intent = new Intent();
			intent.putExtra("position", activity.position);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		default:
			break;
		}
	}

}
