/*
 * Supplies the help screen's pager with one ImageDetailFragment per page. Each fragment gets its
 * page position as the image index, and the page count is fixed at construction.
 */
package com.pelrelin.anfang;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class HelpDetailPagerAdapter extends FragmentPagerAdapter
{
    final HelpDetailActivity activity;
    private final int pageCount;
    
    public HelpDetailPagerAdapter(final HelpDetailActivity activity, final FragmentManager manager, final int pageCount) {
        super(manager);
        this.activity = activity;
        this.pageCount = pageCount;
    }
    
    @Override
    public final Fragment getItem(final int position) {
        // The fragment uses the position to index HelpDetailActivity.introImages, so pageCount
        // must not exceed that array's length.
        return ImageDetailFragment.newInstance(Integer.valueOf(position));
    }
    
    @Override
    public final int getCount() {
        return this.pageCount;
    }
}
