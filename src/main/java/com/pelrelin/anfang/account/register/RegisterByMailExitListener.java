/*
 * Dialog button listener that dismisses its dialog before finishing RegisterByMail, so the dialog
 * is not left attached to a finishing activity.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class RegisterByMailExitListener
  implements DialogInterface.OnClickListener
{
  final RegisterByMail activity;

  RegisterByMailExitListener(RegisterByMail activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.finish();
  }
}
