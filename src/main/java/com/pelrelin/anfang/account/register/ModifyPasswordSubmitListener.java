/*
 * Submit-button listener that delegates entirely to ModifyPassword.submitPassword; the clicked
 * view is not examined.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class ModifyPasswordSubmitListener
  implements View.OnClickListener
{
  final ModifyPassword activity;

  ModifyPasswordSubmitListener(ModifyPassword activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    this.activity.submitPassword();
  }
}
