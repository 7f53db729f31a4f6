/*
 * Starts VideoPlayActivity for one row of a FileListAdapter. On click it reads the KeyValue at the
 * bound position from the adapter's files list, puts its value in the "path" extra and starts the
 * activity through the adapter's context.
 */
package com.pelrelin.anfang.adapter;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.VideoPlayActivity;
import com.pelrelin.anfang.bean.KeyValue;

final class FileItemClickListener implements View.OnClickListener {
	private final int position;

	final FileListAdapter adapter;

	FileItemClickListener(final FileListAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(final View v) {
		Intent i_video = new Intent();
		i_video.putExtra("path", ((KeyValue) adapter.files.get(position)).getValue());
		i_video.setClass(adapter.context, VideoPlayActivity.class);
		adapter.context.startActivity(i_video);
	}
}
