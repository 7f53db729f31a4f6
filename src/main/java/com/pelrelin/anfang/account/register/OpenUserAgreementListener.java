/*
 * Opens the UserAgreement screen on top of RegisterByMail without finishing it, so going back
 * returns to the registration screen.
 */
package com.pelrelin.anfang.account.register;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.setting.UserAgreement;

final class OpenUserAgreementListener
  implements View.OnClickListener
{
  final RegisterByMail activity;

  OpenUserAgreementListener(RegisterByMail activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity.context, UserAgreement.class);
    this.activity.startActivity(localIntent);
  }
}
