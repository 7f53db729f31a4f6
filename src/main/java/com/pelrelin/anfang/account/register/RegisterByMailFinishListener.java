/*
 * Click listener that finishes RegisterByMail whichever view is clicked, without any submission.
 */
package com.pelrelin.anfang.account.register;

import android.view.View;

final class RegisterByMailFinishListener
  implements View.OnClickListener
{
  final RegisterByMail activity;

  RegisterByMailFinishListener(RegisterByMail registerByMail)
  {
    this.activity = registerByMail;
  }

  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
