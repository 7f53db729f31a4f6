/*
 * Click listener that finishes the ModifyPassword activity without submitting anything; the
 * clicked view is ignored.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class ModifyPasswordFinishListener
  implements View.OnClickListener
{
  final ModifyPassword activity;

  ModifyPasswordFinishListener(ModifyPassword activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
