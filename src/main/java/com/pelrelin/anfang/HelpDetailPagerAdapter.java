package com.pelrelin.anfang;

import android.support.v4.app.Fragment;

/**
 * Supplies one ImageDetailFragment per help page, pageCount pages in all.
 */
final class HelpDetailPagerAdapter extends android.support.v4.app.r
{
    final HelpDetailActivity activity;
    private final int pageCount;
    
    public HelpDetailPagerAdapter(final HelpDetailActivity activity, final android.support.v4.app.l manager, final int pageCount) {
        super(manager);
        this.activity = activity;
        this.pageCount = pageCount;
    }
    
    @Override
    public final Fragment a(final int position) {
        // A new fragment is built on each call and carries only its position.
        return ImageDetailFragment.newInstance(Integer.valueOf(position));
    }
    
    @Override
    public final int b() {
        return this.pageCount;
    }
}
