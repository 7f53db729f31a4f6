/*
 * Click listener that finishes HelpDetailActivity; it ignores which view was clicked, so several
 * controls can share it.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class HelpDetailFinishListener
  implements View.OnClickListener
{
  final HelpDetailActivity activity;

  HelpDetailFinishListener(HelpDetailActivity paramHelpDetailActivity)
  {
    this.activity = paramHelpDetailActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
