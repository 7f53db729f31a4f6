/*
 * Snaps the wheel-like ScrollViews of a RecordingTimeDialog to the nearest item once scrolling
 * stops. Each message carries the ScrollView in obj and a wheel code in what. The handler compares
 * that wheel's saved offset with the current scrollY. While they differ, it saves the new value
 * and posts a message with the same code and view to the dialog's handler after 50 ms. Once two
 * samples taken 50 ms apart match, the offset is rounded to a whole item and passed to
 * scrollWheel.
 */
package com.pelrelin.anfang.common;

import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;

/**
 * 滑动框停止滚动后，将位置对齐到最近的一项
 * 
 */
final class ScrollHandler extends Handler {

	final RecordingTimeDialog dialog;

	ScrollHandler(RecordingTimeDialog recordingtimedialog) {
		dialog = recordingtimedialog;
	}

	@Override
	public final void handleMessage(Message message) {
		
		ScrollView sv = (ScrollView) message.obj;
		
		// The what codes 0, 2, 1 and 3 use startHourOffset, endHourOffset, startMinOffset and
		// endMinOffset respectively, and pass 1, 2, 3 and 4 to scrollWheel.
		switch (message.what) {
		case 0:
			if (dialog.startHourOffset == sv.getScrollY()) {
				int a=dialog.startHourOffset/dialog.itemHeight;
				// Rounds to the nearest multiple of itemHeight, with ties going down. With
				// itemHeight 40, offset 105 gives a=2 and remainder 25 > 20, so the target is 120.
				// Offset 100 leaves remainder 20, so the target is 80.
				if (dialog.startHourOffset%dialog.itemHeight>dialog.itemHeight/2) {
					dialog.scrollWheel((a+1)*dialog.itemHeight, sv, 1);
				}else {
					dialog.scrollWheel(a*dialog.itemHeight, sv, 1);
				}
				break;
			} else {
				dialog.startHourOffset = sv.getScrollY();
				dialog.handler.sendMessageDelayed(dialog.handler.obtainMessage(
						0, sv), 50);
			}
			break;

		case 2:
			if (dialog.endHourOffset == sv.getScrollY()) {
				int a=dialog.endHourOffset/dialog.itemHeight;
				if (dialog.endHourOffset%dialog.itemHeight>dialog.itemHeight/2) {
					dialog.scrollWheel((a+1)*dialog.itemHeight, sv, 2);
				}else {
					dialog.scrollWheel(a*dialog.itemHeight, sv, 2);
				}
				break;
			} else {
				dialog.endHourOffset = sv.getScrollY();
				dialog.handler.sendMessageDelayed(dialog.handler.obtainMessage(
						2, sv), 50);
			}
			break;

		case 1:
			if (dialog.startMinOffset == sv.getScrollY()) {
				int a=dialog.startMinOffset/dialog.itemHeight;
				if (dialog.startMinOffset%dialog.itemHeight>dialog.itemHeight/2) {
					dialog.scrollWheel((a+1)*dialog.itemHeight, sv, 3);
				}else {
					dialog.scrollWheel(a*dialog.itemHeight, sv, 3);
				}
				break;
			} else {
				dialog.startMinOffset = sv.getScrollY();
				dialog.handler.sendMessageDelayed(dialog.handler.obtainMessage(
						1, sv), 50);
			}
			break;
		case 3:
			if (dialog.endMinOffset == sv.getScrollY()) {
				int a=dialog.endMinOffset/dialog.itemHeight;
				if (dialog.endMinOffset%dialog.itemHeight>dialog.itemHeight/2) {
					dialog.scrollWheel((a+1)*dialog.itemHeight, sv, 4);
				}else {
					dialog.scrollWheel(a*dialog.itemHeight, sv, 4);
				}
				break;
			} else {
				dialog.endMinOffset = sv.getScrollY();
				dialog.handler.sendMessageDelayed(dialog.handler.obtainMessage(
						3, sv), 50);
			}
			break;
		default:
			break;
		}
	}
}
