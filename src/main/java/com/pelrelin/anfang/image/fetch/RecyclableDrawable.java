/*
 * A BitmapDrawable carrying a package-visible recycled flag, which only setRecycled changes.
 */
package com.pelrelin.anfang.image.fetch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** A bitmap drawable that is told whether a RecyclingImageView still shows it. */
public class RecyclableDrawable extends BitmapDrawable {
    /**
     * Stays false until setRecycled(true) is called.
     */
    boolean recycled;

    public RecyclableDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }
}
