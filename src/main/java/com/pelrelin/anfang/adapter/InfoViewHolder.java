/*
 * Holds the two text views of one HistoryFilesAdapter row and a reference to that adapter. Both
 * views start null until filled in.
 */
package com.pelrelin.anfang.adapter;

import android.widget.TextView;

public final class InfoViewHolder
{
        final HistoryFilesAdapter owner;
        public TextView firstText;
        public TextView secondText;

        public InfoViewHolder(HistoryFilesAdapter adapter)
        {
                owner = adapter;
                firstText = null;
                secondText = null;
        }
}
