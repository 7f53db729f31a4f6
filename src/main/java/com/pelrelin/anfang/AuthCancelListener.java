/*
 * When the attached dialog is cancelled, logs it and cancels the activity's login task, passing
 * true.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;
import android.util.Log;

final class AuthCancelListener implements DialogInterface.OnCancelListener {
  final AuthenticatorActivity activity;

  AuthCancelListener(AuthenticatorActivity authenticatorActivity) {
    activity = authenticatorActivity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    Log.i("AuthenticatorActivity", "user cancelling authentication");
    // No login task may exist yet; then only the log line runs.
    if (activity.loginTask != null) {
      activity.loginTask.cancel(true);
    }
  }
}
