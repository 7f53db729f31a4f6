/*
 * Holds the label text and tick button of one WifiListAdapter row, stored as the row's tag so
 * recycled rows skip the view lookups.
 */
package com.pelrelin.anfang.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

public final class WifiViewHolder
{
        public TextView labelText;
        public ImageButton checkButton;
        final WifiListAdapter owner;

        public WifiViewHolder(WifiListAdapter adapter)
        {
                super();
                owner = adapter;
        }
}
