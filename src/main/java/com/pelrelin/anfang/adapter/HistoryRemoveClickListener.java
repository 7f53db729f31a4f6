package com.pelrelin.anfang.adapter;

import android.view.View;

import com.pelrelin.anfang.download.DownloadItem;
import com.pelrelin.anfang.download.MediaDownloadManager;

/**
 * Click handler that resumes the given item's task on the shared MediaDownloadManager instance.
 */
final class HistoryRemoveClickListener implements View.OnClickListener {
    private final DownloadItem item;

    final DownloadAdapter adapter;

    HistoryRemoveClickListener(final DownloadAdapter adapter, final DownloadItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        MediaDownloadManager.getInstance().resumeTask(item);
    }
}
