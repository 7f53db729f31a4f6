/*
 * A placeholder drawable through which cancelWork and LoadTask find the task that a view is
 * waiting on.
 */
package com.pelrelin.anfang.image.fetch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/** The placeholder a view shows while its LoadTask runs; it remembers that task. */
public class AsyncDrawable extends BitmapDrawable {
    /**
     * The reference is weak, so the drawable does not keep a task alive. Once the task is
     * collected, getTask returns null.
     */
    private final WeakReference<LoadTask> taskRef;

    public AsyncDrawable(Resources resources, Bitmap bitmap, LoadTask task) {
        super(resources, bitmap);
        taskRef = new WeakReference<LoadTask>(task);
    }

    public LoadTask getTask() {
        return taskRef.get();
    }
}
