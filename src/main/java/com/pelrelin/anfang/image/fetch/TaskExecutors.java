/*
 * Uses AsyncTask's shared thread pool as the one executor for image-loading work.
 */
package com.pelrelin.anfang.image.fetch;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor DEFAULT = AsyncTask.THREAD_POOL_EXECUTOR;
}
