/*
 * Ordinals 0 and 1 index timeRanges in MonitorTimeCompleteCallback; DURATION_NONE_LIN means no
 * duration is selected.
 */
package com.pelrelin.anfang;

public enum MonitorDurationType {
	DURATION_1_LIN,
	DURATION_2_LIN,
	DURATION_NONE_LIN
}
