/*
 * Holds a disk cache folder name and a memory cache size in bytes, 4194304 by default.
 */
package com.pelrelin.anfang.util.image;

import android.content.Context;

/** The memory share of an image cache, named after its disk folder. */
public class ImageCacheParams {
    public final String diskCacheDir;
    public int memCacheSize = 4 * 1024 * 1024;

    public ImageCacheParams(Context context, String diskCacheDir) {
        this.diskCacheDir = diskCacheDir;
    }

    /** Sizes the memory cache as a share (0.01 to 0.8) of the heap the app may use. */
    public void setMemoryCachePercent(float percent) {
        // The float product is rounded to whole bytes; for example 0.25 of a 67108864-byte heap
        // gives 16777216.
        memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
    }
}
