/*
 * When the registration progress dialog is cancelled, this closes it and marks the registration
 * thread to skip its request.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class RegisterByMailCancelListener
  implements DialogInterface.OnCancelListener
{
  final RegisterByMail activity;

  RegisterByMailCancelListener(RegisterByMail activity)
  {
    this.activity = activity;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.activity.progressDialog.dismiss();
    if (this.activity.registerThread != null)
    {
      // RegisterByMailThread skips its request when this flag is true, resets the flag and sends
      // what -1, which RegisterByMailHandler ignores.
      this.activity.registering = true;
      RegisterByMail.setRegisterTask(this.activity, null);
    }
  }
}
