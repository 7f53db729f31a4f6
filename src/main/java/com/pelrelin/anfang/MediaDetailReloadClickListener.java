/*
 * On click, hides the activity's delete button and opens the delete dialog for the current
 * position through MediaDetailActivity.showDeleteDialog.
 */
package com.pelrelin.anfang;

import android.view.View;

final class MediaDetailReloadClickListener implements View.OnClickListener {
	final MediaDetailActivity activity;

	MediaDetailReloadClickListener(MediaDetailActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View paramView) {
		activity.deleteButton.setVisibility(View.GONE);
		MediaDetailActivity.showDeleteDialog(activity, activity.position);
	}
}
