/*
 * Pages through help images for HelpDetailActivity, creating one ImageDetailFragment per position
 * on demand.
 */
package com.pelrelin.anfang.account.register;

import android.support.v4.app.Fragment;

final class HelpPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
  final HelpDetailActivity activity;
  private final int pageCount;

  public HelpPagerAdapter(HelpDetailActivity helpDetailActivity, android.support.v4.app.FragmentManager fm, int pageCount)
  {
    super(fm);
    this.activity = helpDetailActivity;
    // ImageDetailFragment uses each position as an index into HelpDetailActivity.imageIds, so this
    // count must not exceed that array's length.
    this.pageCount =  pageCount;
  }

  public final Fragment getItem(int position)
  {
    return ImageDetailFragment.newInstance(Integer.valueOf(position));
  }

  public final int getCount()
  {
    return this.pageCount;
  }
}
