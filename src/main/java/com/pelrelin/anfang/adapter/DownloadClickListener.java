package com.pelrelin.anfang.adapter;

import android.view.View;

import com.pelrelin.anfang.download.DownloadItem;
import com.pelrelin.anfang.download.MediaDownloadManager;

/**
 * Attached to the icon of a waiting item. A tap hands that item to the shared MediaDownloadManager
 * instance's pauseTask.
 */
final class DownloadClickListener implements android.view.View.OnClickListener {
    final DownloadAdapter adapter;
    private final DownloadItem item;

    DownloadClickListener(DownloadAdapter adapter, DownloadItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        MediaDownloadManager.getInstance().pauseTask(this.item);
    }
}
