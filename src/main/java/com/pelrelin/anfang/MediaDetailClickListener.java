/*
 * Sends a click on any view it is attached to to activity.returnResult(); the clicked view is
 * ignored.
 */
package com.pelrelin.anfang;

import android.view.View;

final class MediaDetailClickListener implements View.OnClickListener {
	final MediaDetailActivity activity;
	
	MediaDetailClickListener(MediaDetailActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View paramView) {
		activity.returnResult();
	}
}
