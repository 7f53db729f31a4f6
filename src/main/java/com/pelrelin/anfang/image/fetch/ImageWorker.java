/*
 * Takes care of views, threads and the memory cache, while a subclass supplies the bitmap for an
 * item through processItem. loadImage shows a cached bitmap at once, or binds a new LoadTask to
 * the view through an AsyncDrawable and runs it on the shared executor. Workers call beforeDecode,
 * which blocks them while setPauseWork(true) holds. setExitTasksEarly and onDestroy release them.
 * onStart, onFlush and onClose run on the executor, while onCancel runs on the caller's thread.
 */
package com.pelrelin.anfang.image.fetch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;
import android.widget.ImageView;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.util.image.ImageCacheParams;

import java.io.FileDescriptor;

/**
 * Loads bitmaps into ImageViews off the UI thread. A memory cache keyed by the thumbnail URL sits in
 * front of the subclass's processItem, which fills it from the disk cache or the network.
 */
public abstract class ImageWorker {
    protected int imageWidth;
    protected int imageHeight;
    protected Resources resources;
    protected Bitmap loadingBitmap;
    /**
     * LoadTask shows this when processItem returns null. With no failed image set, the loading
     * placeholder stays in the view.
     */
    Bitmap failedBitmap;
    protected boolean paused = false;
    /**
     * LoadTask and beforeDecode read this flag. Once it is true, tasks skip their work and stop
     * waiting on the pause.
     */
    boolean exitEarly = false;
    boolean fadeIn = true;
    private final Object pauseLock = new Object();
    /**
     * Null until addImageCache runs. Until then nothing is cached and bindThumb always returns
     * false.
     */
    private LruCache<String, Bitmap> memoryCache;

    protected ImageWorker(Context context, int imageWidth, int imageHeight) {
        this.resources = context.getResources();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    protected abstract Bitmap processItem(Object data);

    protected void onStart() {
    }

    protected void onClearCache() {
    }

    protected void onFlush() {
    }

    protected void onClose() {
    }

    protected void onCancel() {
    }

    public void onDestroy() {
        // Unpauses first, so workers blocked in beforeDecode can leave before the caches are
        // closed.
        setPauseWork(false);
        onCancel();
        TaskExecutors.DEFAULT.execute(new Runnable() {
            public void run() {
                onClose();
            }
        });
    }

    public void setLoadingImage(int resId) {
        loadingBitmap = BitmapFactory.decodeResource(resources, resId);
    }

    public void setFailedImage(int resId) {
        failedBitmap = BitmapFactory.decodeResource(resources, resId);
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /** Sizes the memory cache and opens the disk cache on a worker thread. */
    public void addImageCache(FragmentManager fragmentManager, ImageCacheParams params) {
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are measured in bytes, so memCacheSize is a byte budget.
                return bitmap.getByteCount();
            }
        };
        TaskExecutors.DEFAULT.execute(new Runnable() {
            public void run() {
                onStart();
            }
        });
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitEarly = exitTasksEarly;
        // Also wakes the waiting workers, so they see the flag and return.
        setPauseWork(false);
    }

    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            paused = pause;
            if (!pause) {
                // Wakes every worker waiting in beforeDecode, and each one checks the loop
                // condition again.
                pauseLock.notifyAll();
            }
        }
    }

    public void flushCache() {
        TaskExecutors.DEFAULT.execute(new Runnable() {
            public void run() {
                onFlush();
            }
        });
    }

    public void clearTasks() {
        onCancel();
    }

    /** Shows the cached bitmap for key, if the memory cache holds one. */
    public boolean bindThumb(String key, ImageView imageView) {
        Bitmap bitmap = key == null || memoryCache == null ? null : memoryCache.get(key);
        if (bitmap == null) {
            return false;
        }
        // Cancels any pending load on the view, so it cannot overwrite the cached bitmap later.
        cancelWork(imageView);
        imageView.setImageBitmap(bitmap);
        return true;
    }

    public boolean loadVideoThumbnail(String key, ImageView imageView) {
        return bindThumb(key, imageView);
    }

    public void loadImage(ImageWallThumbsBean bean, ImageView imageView) {
        String key = bean.getCategory().getFullUrl();
        if (bindThumb(key, imageView)) {
            return;
        }
        // Cancels the view's previous load before binding a new one, since a view can be reused
        // for another item.
        cancelWork(imageView);
        LoadTask task = new LoadTask(this, imageView, bean);
        imageView.setImageDrawable(new AsyncDrawable(resources, loadingBitmap, task));
        task.execute(TaskExecutors.DEFAULT, key);
    }

    final void addToCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && memoryCache != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public static void cancelWork(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        LoadTask task = drawable instanceof AsyncDrawable ? ((AsyncDrawable) drawable).getTask() : null;
        if (task != null) {
            task.cancel(true);
        }
    }

    /** Blocks a worker thread while the work is paused. */
    protected void beforeDecode() {
        synchronized (pauseLock) {
            // This is a loop because a wakeup does not mean the pause has ended. An interrupt ends
            // the wait even while paused.
            while (paused && !exitEarly) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    protected Bitmap decodeBitmapFromDescriptor(FileDescriptor fd, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        int sample = 1;
        // Doubles the sample while both halved sides still reach the requested size. Example: a
        // 1000x800 image with a 200x200 request goes to 2 (500x400), then to 4 (250x200). It stops
        // before 8, since 1000/8 = 125 < 200.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
}
