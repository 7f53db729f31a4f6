/*
 * Starts the login by calling AuthenticatorActivity.login when the attached view is clicked.
 */
package com.pelrelin.anfang;

import android.view.View;

final class StartAuthClickListener implements View.OnClickListener {
  final AuthenticatorActivity activity;

  StartAuthClickListener(AuthenticatorActivity authenticatorActivity) {
    activity = authenticatorActivity;
  }

  @Override
  public final void onClick(View v) {
    activity.login();
  }
}
