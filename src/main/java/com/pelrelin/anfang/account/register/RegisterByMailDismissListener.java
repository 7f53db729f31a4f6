/*
 * Dialog button listener that closes only its dialog and leaves RegisterByMail open; the button
 * index is ignored.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class RegisterByMailDismissListener
  implements DialogInterface.OnClickListener
{
  final RegisterByMail activity;

  RegisterByMailDismissListener(RegisterByMail activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
