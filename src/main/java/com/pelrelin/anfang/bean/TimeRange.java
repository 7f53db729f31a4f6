package com.pelrelin.anfang.bean;

/**
 * One monitoring time range of a day, from startHour:startMinute to endHour:endMinute.
 */
public class TimeRange {
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
}
