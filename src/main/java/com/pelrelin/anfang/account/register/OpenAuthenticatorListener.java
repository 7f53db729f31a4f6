/*
 * Switches from phone registration to the authenticator screen and finishes RegisterFirstByPhone,
 * so back does not return to it.
 */
package com.pelrelin.anfang.account.register;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.authenticator.AuthenticatorActivity;

final class OpenAuthenticatorListener
  implements View.OnClickListener
{
  final RegisterFirstByPhone activity;

  OpenAuthenticatorListener(RegisterFirstByPhone activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    // The activity's context field serves as the intent's package context.
    localIntent.setClass(this.activity.context, AuthenticatorActivity.class);
    this.activity.startActivity(localIntent);
    this.activity.finish();
  }
}
