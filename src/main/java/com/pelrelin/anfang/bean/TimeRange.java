/*
 * A new instance is unset in all four parts until a caller assigns them.
 */
package com.pelrelin.anfang.bean;

/**
 * One monitoring time range of a day, from startHour:startMinute to endHour:endMinute. -1 means
 * unset (SetRegularThread and MonitorTimeActivity test for >= 0).
 */
public class TimeRange {
    public int startHour = -1;
    public int startMinute = -1;
    public int endHour = -1;
    public int endMinute = -1;
}
