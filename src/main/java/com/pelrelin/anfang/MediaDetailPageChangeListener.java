/*
 * Keeps the activity's position in step with the selected pager page and refreshes its title;
 * scroll callbacks are empty. The delete thread and the delete listeners read that position.
 */
package com.pelrelin.anfang;

final class MediaDetailPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final MediaDetailActivity activity;
	
	MediaDetailPageChangeListener(MediaDetailActivity activity) {
		this.activity = activity;
	}

	public final void onPageSelected(int paramInt) {
		activity.position = paramInt;
		activity.updateTitle();
	}

	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public final void onPageScrollStateChanged(int state) {
	}
}
