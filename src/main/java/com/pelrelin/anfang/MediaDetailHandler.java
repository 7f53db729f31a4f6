/*
 * Forwards each message to MediaDetailActivity.handleMessage through a WeakReference and drops it
 * once the activity has been collected, so queued messages do not keep the activity alive.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class MediaDetailHandler extends Handler {
	WeakReference activityRef;

	public MediaDetailHandler(MediaDetailActivity paramActivity2) {
		this.activityRef = new WeakReference(paramActivity2);
	}

	public final void handleMessage(Message paramMessage) {
		MediaDetailActivity localActivity = (MediaDetailActivity) this.activityRef.get();
		if (localActivity == null) {
			return;
		}
		localActivity.handleMessage(paramMessage);
	}
}
