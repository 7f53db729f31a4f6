/*
 * Touch listener that starts the stop-and-snap polling for the ScrollView it is attached to,
 * always under message code 3 with endMinOffset.
 */
package com.pelrelin.anfang.common;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ScrollView;

/**
 * 滑动框按下、抬起事件的触摸监听，抬起后延时检查滚动是否停止
 * 
 */
final class ScrollTouchListener implements OnTouchListener {
	final RecordingTimeDialog dialog;

	ScrollTouchListener(RecordingTimeDialog recordingtimedialog) {
		dialog = recordingtimedialog;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		ScrollView sv=(ScrollView) view;
		if (motionevent.getAction() == 0) {
			Log.i("123","endTimeListener--ACTION_DOWN--sv.getScrollY():"+sv.getScrollY());
		}
		// Action 1 is ACTION_UP. Seeding endMinOffset with the release position lets ScrollHandler
		// detect when the fling has stopped. Returning false keeps the ScrollView's own scrolling
		// working.
		if (motionevent.getAction() == 1) {
			dialog.endMinOffset = sv.getScrollY();
			Log.i("123","endTimeListener--ACTION_UP--sv.getScrollY():"+sv.getScrollY());

			dialog.handler.sendMessageDelayed(dialog.handler.obtainMessage(3,
					view), 50);
		}
		return false;
	}
}
