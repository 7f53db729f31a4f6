/*
 * Describes a version entry through public fields for its number parts, build and version codes,
 * channel, url, and selected, hidden and mandatory flags; selected and hidden start false.
 * compareTo orders instances by minor, major and patch only.
 */
package com.pelrelin.anfang.bean;

public final class VersionInfo
        implements Comparable {
    public int buildNumber;
    public boolean hidden;
    public String major;
    public boolean mandatory;
    public String minor;
    public String channel;
    public String name;
    public String patch;
    public boolean selected;
    public String url;
    public int versionCode;

    public VersionInfo() {
        selected = false;
        hidden = false;
    }

    @Override
    public final int compareTo(Object o) {
        VersionInfo versioninfo = (VersionInfo) o;

        // Joins the text of minor, major and patch in that order and parses the result as one
        // long, e.g. minor "2", major "1" and patch "3" give 213. Long.parseLong throws
        // NumberFormatException if any part holds non-digits or is null, since null becomes the
        // text "null".
        long l = Long.parseLong((new StringBuilder(String.valueOf(minor)))
                .append(major).append(patch).toString());
        long l1 = Long.parseLong((new StringBuilder(String.valueOf(versioninfo.minor))).append(versioninfo.major)
                .append(versioninfo.patch).toString());

        // Returns 1, 0 or -1 from a plain numeric comparison of the two parsed values.
        if (l > l1) {
            return 1;
        }
        if (l == l1) {
            return 0;
        }

        return -1;
    }
}
