/*
 * Holds a history row's title, subtitle and date texts, icon and thumbnail images and checkbox,
 * together with the DownloadAdapter that owns the row.
 */
package com.pelrelin.anfang.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class HistoryViewHolder {
    public TextView subtitleView;
    public TextView titleView;
    public TextView dateView;
    public ImageView icon;
    public CheckBox checkBox;
    public ImageView thumb;

    final DownloadAdapter adapter;

    public HistoryViewHolder(final DownloadAdapter adapter) {
        this.adapter = adapter;
    }
}
