/*
 * Opens ImageWallActivity for a HistoryFilesAdapter row. It passes the row VersionInfo's channel
 * as the "path" extra and its name as the "date" extra.
 */
package com.pelrelin.anfang.adapter;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.ImageWallActivity;
import com.pelrelin.anfang.bean.VersionInfo;

final class OpenImageWallClickListener implements View.OnClickListener {
	final HistoryFilesAdapter owner;
	private final int position;

	OpenImageWallClickListener(HistoryFilesAdapter adapter, int pos) {
		owner = adapter;
		position = pos;
	}

	@Override
	public final void onClick(View v) {
		final Intent intent = new Intent();
		// Both extras are read from the adapter's items at click time, so they reflect the list as
		// it is then.
		intent.putExtra("path", ((VersionInfo) owner.items.get(position)).channel);
		intent.putExtra("date", ((VersionInfo) owner.items.get(position)).name);
		intent.setClass(owner.context, ImageWallActivity.class);
		owner.context.startActivity(intent);
	}
	
}
