/*
 * Plain data object with public fields that parsers and the search code fill directly. It has no
 * validation or copying, so every reader sees the same arrays.
 */
package com.pelrelin.anfang.bean;

/**
 * A camera of the box, as JsonParser fills it from the box's camera list and camera info
 * replies, plus what the LAN search adds (hardware, version, factory).
 */
public class CameraInfo {
    public String uid;
    public String deviceId;
    public String id;
    public String ip;
    public String alias;
    public String type;
    public String records;
    public String hls;
    public String hardware;
    public String version;
    public String factory;
    public int isAdded;
    public int isLive;
    public int isAvailable;
    public int isOpen;
    public int daysTime;
    public int interval;
    public int motionDetect;
    public int sensitive;
    public int stream;
    public int shotFlip;
    public boolean record;
    public boolean expanded;
    /**
     * One flag per day of the week, all false on a new object.
     */
    public boolean[] weekDays = new boolean[7];
    /**
     * Always starts with exactly two ranges, both unset at -1, so indexes 0 and 1 can be read
     * without a null check.
     */
    public TimeRange[] timeRanges = new TimeRange[] { new TimeRange(), new TimeRange() };
}
