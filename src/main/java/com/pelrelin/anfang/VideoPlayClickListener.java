/*
 * Opens VideoPlayActivity for the fragment's item with request code 0 and sends position, host,
 * path and timestamp as extras.
 */
package com.pelrelin.anfang;

import android.content.Intent;
import android.view.View;

final class VideoPlayClickListener implements View.OnClickListener {
	final MediaDetailFragment fragment;
	VideoPlayClickListener(MediaDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void onClick(View paramView) {
		Intent localIntent = new Intent();
		localIntent.setClass(this.fragment.getActivity(), VideoPlayActivity.class);
		localIntent.putExtra("position", this.fragment.position);
		// "host" and "paramsAnd" are the extra keys VideoPlayActivity has to read, and they must
		// match there.
		localIntent.putExtra("host", this.fragment.bean.getCategory()
				.getHost());
		localIntent.putExtra("paramsAnd", this.fragment.bean
				.getPath());
		localIntent.putExtra("time", this.fragment.bean.getTimestamp());
		// The player hands a deleted video's position back to the viewer's onActivityResult.
		this.fragment.getActivity().startActivityForResult(localIntent, 0);
	}
}
