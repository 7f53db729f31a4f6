/*
 * On confirm, copies the picker's start and end hour and minute into the timeRanges slot of the
 * selected duration, redraws that duration's text, then resets the selection to none.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.common.ConfirmCallback;

final class MonitorTimeCompleteCallback implements ConfirmCallback {
	final MonitorTimeActivity activity;

	MonitorTimeCompleteCallback(
			MonitorTimeActivity activity) {
		this.activity = activity;
	}

	public final void onConfirm() {
		// Only the two real durations have slots: their ordinals 0 and 1 index timeRanges, and
		// each picker array holds the hour at index 0 and the minute at index 1. Example:
		// DURATION_2_LIN writes timeRanges[1].
		if ((activity.selectedDuration == MonitorDurationType.DURATION_1_LIN)
				|| (activity.selectedDuration == MonitorDurationType.DURATION_2_LIN)) {
			int[] arrayOfInt = activity.timePicker.getStartTime();
			activity.timeRanges[this.activity.selectedDuration
					.ordinal()].startHour = arrayOfInt[0];
			activity.timeRanges[this.activity.selectedDuration
					.ordinal()].startMinute = arrayOfInt[1];
			arrayOfInt = activity.timePicker.getEndTime();
			activity.timeRanges[this.activity.selectedDuration
					.ordinal()].endHour = arrayOfInt[0];
			activity.timeRanges[this.activity.selectedDuration
					.ordinal()].endMinute = arrayOfInt[1];
			MonitorTimeActivity.showDurationText(
					activity,
					activity.selectedDuration,
					activity.timeRanges);
		}
		activity.selectedDuration = MonitorDurationType.DURATION_NONE_LIN;
	}
}
