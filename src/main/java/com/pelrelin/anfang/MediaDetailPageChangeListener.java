package com.pelrelin.anfang;

final class MediaDetailPageChangeListener implements android.support.v4.view.at {
	final MediaDetailActivity activity;
	
	MediaDetailPageChangeListener(MediaDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The page index is stored before updateTitle() runs.
	 */
	public final void a(int paramInt) {
		activity.position = paramInt;
		activity.updateTitle();
	}
}
