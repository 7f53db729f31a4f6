/*
 * Calls the worker's processItem on a background thread and caches the result under key.
 * onPostExecute shows the bitmap only if the view's AsyncDrawable still points to this task.
 */
package com.pelrelin.anfang.image.fetch;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * Loads one item's bitmap through the worker on an executor and shows it on the view the task is
 * still bound to.
 */
public class LoadTask extends AsyncTask<String, Void, Bitmap> {
    private final ImageWorker worker;
    private final WeakReference<ImageView> viewRef;
    private final Object item;
    private String key;

    public LoadTask(ImageWorker worker, ImageView imageView, Object item) {
        this.worker = worker;
        this.viewRef = new WeakReference<ImageView>(imageView);
        this.item = item;
    }

    public final void execute(Executor executor, String key) {
        executeOnExecutor(executor, key);
    }

    @Override
    protected Bitmap doInBackground(String... keys) {
        // Set from the execute argument. The result is cached under this key even if the view has
        // since moved on to another item.
        key = keys[0];
        if (isCancelled() || worker.exitEarly) {
            return null;
        }
        Bitmap bitmap = worker.processItem(item);
        worker.addToCache(key, bitmap);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = viewRef.get();
        // A reused view that holds another task's placeholder, or that already shows a bitmap, is
        // left as it is.
        if (isCancelled() || worker.exitEarly || imageView == null
                || !(imageView.getDrawable() instanceof AsyncDrawable)
                || ((AsyncDrawable) imageView.getDrawable()).getTask() != this) {
            return;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (worker.failedBitmap != null) {
            imageView.setImageBitmap(worker.failedBitmap);
        }
    }
}
