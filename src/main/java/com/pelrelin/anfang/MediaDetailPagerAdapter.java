/*
 * Supplies one MediaDetailFragment per bean, passing the bean and its index, and logs the
 * category's full URL each time a page is created.
 */
package com.pelrelin.anfang;

import android.support.v4.app.Fragment;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.log.LogHelper;

import java.util.ArrayList;

final class MediaDetailPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
	/**
	 * beans is the list passed in, not a copy, so changes the activity makes to it appear at the
	 * next notifyDataSetChanged.
	 */
	ArrayList<ImageWallThumbsBean> beans;
	final MediaDetailActivity activity;

	public MediaDetailPagerAdapter(MediaDetailActivity activity, android.support.v4.app.FragmentManager manager, ArrayList<ImageWallThumbsBean> beans) {
		super(manager);
		this.activity = activity;
		this.beans = beans;
	}

	@Override
	public final int getCount() {
		return this.beans.size();
	}

	@Override
	public final Fragment getItem(int paramInt) {
		Class localClass = MediaDetailActivity.class;
		ImageWallThumbsBean localImageWallThumbsBean = (ImageWallThumbsBean) this.beans
				.get(paramInt);
		LogHelper.logDebug(localClass,
				localImageWallThumbsBean.getCategory().getFullUrl());
		return MediaDetailFragment.newInstance(localImageWallThumbsBean,
				paramInt);
	}

	@Override
	public final int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged makes the pager drop and
		// recreate each page instead of keeping the existing fragments.
		return -2;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
