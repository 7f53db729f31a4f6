/*
 * Reads the default display's metrics once, in the constructor; getWidth and getHeight return
 * those stored pixels, so a later rotation is not reflected.
 */
package com.pelrelin.anfang.util.image;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The activity's screen size in pixels. */
public class DisplayHelper {
    private final DisplayMetrics metrics = new DisplayMetrics();

    public DisplayHelper(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }
}
