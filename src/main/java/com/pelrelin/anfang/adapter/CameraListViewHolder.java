/*
 * Holds the icon, name and status views of one CameraListAdapter row, found once at inflation and
 * reused whenever that row view is recycled.
 */
package com.pelrelin.anfang.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class CameraListViewHolder
{
        public ImageView iconImage;
        public TextView nameText;
        public TextView statusText;
        final CameraListAdapter owner;

        public CameraListViewHolder(CameraListAdapter adapter)
        {
                owner = adapter;
        }
}
