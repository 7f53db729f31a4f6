package com.pelrelin.anfang.account.register;

import android.support.v4.app.Fragment;

final class HelpPagerAdapter extends android.support.v4.app.r
{
  final HelpDetailActivity activity;
  private final int pageCount;

  public HelpPagerAdapter(HelpDetailActivity helpDetailActivity, android.support.v4.app.l fm, int pageCount)
  {
    super(fm);
    this.activity = helpDetailActivity;
    this.pageCount =  pageCount;
  }

  public final Fragment a(int position)
  {
    return ImageDetailFragment.newInstance(Integer.valueOf(position));
  }

  public final int b()
  {
    return this.pageCount;
  }
}
