/*
 * Finishes AuthenticatorActivity when any button of the attached dialog is pressed; the button
 * argument is ignored.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
  final AuthenticatorActivity activity;

  FinishDialogListener(AuthenticatorActivity authenticatorActivity) {
    activity = authenticatorActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
