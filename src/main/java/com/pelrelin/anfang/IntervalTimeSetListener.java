/*
 * Converts a time picker's hours and minutes into a custom snapshot interval in minutes and
 * refreshes the interval screen. The value is submitted only when the self-defined option is
 * checked.
 */
package com.pelrelin.anfang;

import android.app.TimePickerDialog;
import android.widget.CheckBox;
import android.widget.TimePicker;

final class IntervalTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SnapshotIntervalActivity activity;
	
	IntervalTimeSetListener(SnapshotIntervalActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTimeSet(TimePicker view, int hour, int minute) {
		// Total minutes; for example, 1 h 30 min gives 1 * 60 + 30 = 90.
		int newInterval = hour * 60 + minute;
		SnapshotIntervalActivity.setCustomInterval(activity, newInterval);
		activity.mapCheckBoxes();
		activity.showIntervalText(newInterval);
		CheckBox selfDefine = (CheckBox) activity.findViewById(R.id.interval_self_define);
		if (selfDefine.isChecked()) {
			activity.selectedInterval = newInterval;
			activity.submitInterval();
		}
	}
}
