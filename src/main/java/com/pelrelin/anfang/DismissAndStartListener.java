package com.pelrelin.anfang;

import android.content.DialogInterface;

final class DismissAndStartListener implements DialogInterface.OnClickListener {
  final AuthenticatorActivity activity;

  DismissAndStartListener(AuthenticatorActivity authenticatorActivity) {
    activity = authenticatorActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The dialog is dismissed first, then AuthenticatorSendMailThread starts with this listener.
    dialog.dismiss();
    new AuthenticatorSendMailThread(this).start();
  }
}
