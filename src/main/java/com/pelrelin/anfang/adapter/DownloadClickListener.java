package com.pelrelin.anfang.adapter;

import android.view.View;

import com.pelrelin.anfang.download.DownloadItem;
import com.pelrelin.anfang.download.DownloadManager2;

/**
 * Attached to the icon of a waiting item. A tap hands that item to the shared DownloadManager2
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
        DownloadManager2.getInstance().pauseTask(this.item);
    }
}
