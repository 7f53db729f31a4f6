/*
 * Replaces the phone registration screen with RegisterByMail; finishing after startActivity keeps
 * the phone screen off the back stack.
 */
package com.pelrelin.anfang.account.register;

import android.content.Intent;
import android.view.View;

final class OpenRegisterByMailListener
  implements View.OnClickListener
{
  final RegisterFirstByPhone activity;

  OpenRegisterByMailListener(RegisterFirstByPhone activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, RegisterByMail.class);
    this.activity.startActivity(localIntent);
    this.activity.finish();
  }
}
