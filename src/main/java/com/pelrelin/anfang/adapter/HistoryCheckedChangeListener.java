/*
 * Copies a history row's checkbox state into the finished field of the DownloadItem at the bound
 * position. It then passes the state and that item to the adapter's listener through onResult, but
 * only when a listener is set. The position is fixed when the listener is made, so it relies on
 * rows being rebound after the adapter's items change.
 */
package com.pelrelin.anfang.adapter;

import android.widget.CompoundButton;

import com.pelrelin.anfang.download.DownloadItem;

final class HistoryCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final int position;

    final DownloadAdapter adapter;

    HistoryCheckedChangeListener(final DownloadAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            ((DownloadItem) adapter.items.get(position)).finished = true;
        } else {
            ((DownloadItem) adapter.items.get(position)).finished = false;
        }
        if (adapter.listener != null) {
            adapter.listener.onResult(isChecked, (DownloadItem) adapter.items.get(position));
        }
    }
}
