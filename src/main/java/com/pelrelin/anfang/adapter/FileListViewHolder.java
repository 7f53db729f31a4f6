/*
 * Keeps a file row's name TextView so recycled rows skip the lookup.
 */
package com.pelrelin.anfang.adapter;

import android.widget.TextView;

final class FileListViewHolder {
	public TextView nameView;

	final FileListAdapter adapter;

	FileListViewHolder(final FileListAdapter adapter) {
		this.adapter = adapter;

		nameView = null;
	}
}
