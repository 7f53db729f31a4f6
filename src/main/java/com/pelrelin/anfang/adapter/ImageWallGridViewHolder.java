/*
 * Carries a grid cell's thumbnail, play button, checkbox, title and info layout as the view tag;
 * getView assigns every field again on each bind.
 */
package com.pelrelin.anfang.adapter;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ImageWallGridViewHolder {
    public ImageView thumb;

    public ImageButton playButton;
    public CheckBox checkBox;
    public TextView titleView;
    public LinearLayout infoLayout;
    final ImageWallGridAdapter adapter;

    public ImageWallGridViewHolder(final ImageWallGridAdapter adapter) {
        this.adapter = adapter;
    }
}
