/*
 * Dialog button handler that exits the whole app through MyApplication.exitApp, whichever button
 * was pressed; the stored activity is not used.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class ConfirmLogoutListener implements DialogInterface.OnClickListener {
  final ActivationSecondByBarCode activity;

  ConfirmLogoutListener(ActivationSecondByBarCode activationSecondByBarCode) {
    activity = activationSecondByBarCode;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    MyApplication.getInstance().exitApp();
  }
}
