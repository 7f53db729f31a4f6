/*
 * Public mutable holder for one camera setting entry. The caller assigns every field after
 * construction.
 */
package com.pelrelin.anfang.bean;

public final class CameraConfig {
    public int index;
    public String summary;
    public String title;
    public int state;

    public CameraConfig() {
        this.state = 0;
        // Index starts at -1 rather than zero. State starts at 0 and both texts start null.
        this.index = -1;
        this.title = null;
        this.summary = null;
    }
}
