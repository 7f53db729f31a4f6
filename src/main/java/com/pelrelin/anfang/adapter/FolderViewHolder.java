/*
 * Caches the child views of one FolderListAdapter row. getView reassigns the fields it uses on
 * every call. FolderItemClickListener reads the holder back through the row's tag to expand,
 * collapse or check that row without a redraw. owner ties the holder to the adapter that built it.
 */
package com.pelrelin.anfang.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class FolderViewHolder
{
        public LinearLayout operateLayout;
        public TextView nameText;
        public TextView infoText;
        public ImageView arrowImage;
        public TextView shareText;
        public TextView deleteText;
        public TextView detailText;
        public CheckBox checkBox;
        public RelativeLayout arrowLayout;
        final FolderListAdapter owner;

        public FolderViewHolder(FolderListAdapter adapter)
        {
                super();
                owner = adapter;
                nameText = null;
                infoText = null;
                arrowImage = null;
                arrowLayout = null;
                deleteText = null;
                detailText = null;
                shareText = null;
        }
}
