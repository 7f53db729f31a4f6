/*
 * Public-field settings record. The constructor sets maxWidth and maxHeight to 80 and offset to 0,
 * and leaves every other field at null, false or 0.
 */
package com.pelrelin.anfang.bean;

public final class ViewSettings {
    public int columns;
    public boolean enabled;
    public String hint;
    public String key;
    public String label;
    public int maxHeight;
    public int maxWidth;
    public int mode;
    public int offset;
    public String tag;
    public String tip;
    public String title;

    public ViewSettings() {
        maxWidth = 80;
        maxHeight = 80;
        offset = 0;
    }
}
