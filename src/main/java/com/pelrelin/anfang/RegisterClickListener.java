/*
 * Starts RegisterFirstByPhone from AuthenticatorActivity when clicked, then makes one further call
 * with the activity and a fixed string.
 */
package com.pelrelin.anfang;

import android.content.Intent;
import android.view.View;

import com.pelrelin.anfang.account.register.RegisterFirstByPhone;

final class RegisterClickListener implements View.OnClickListener {
  final AuthenticatorActivity activity;

  RegisterClickListener(AuthenticatorActivity authenticatorActivity) {
    activity = authenticatorActivity;
  }

  @Override
  public final void onClick(View view) {
    // The screen is started before that further call, so it opens even if the call throws.
    Intent i1 = new Intent(activity, RegisterFirstByPhone.class);
    activity.startActivity(i1);
    com.umeng.a.a_2.a(activity, "understand_pelrelin");
  }
}
