/*
 * Dispatches RegisterByMailThread results: 0 runs onRegisterSuccess and 1 shows obj as an error
 * string. Any other code, including -1 from a skipped run, is ignored.
 */
package com.pelrelin.anfang.account.register;

import android.os.Handler;
import android.os.Message;

final class RegisterByMailHandler extends Handler
{
  final RegisterByMail activity;

  RegisterByMailHandler(RegisterByMail activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 0:
      RegisterByMail.onRegisterSuccess(this.activity);
      return;
    case 1:
    }
    RegisterByMail.showErrorDialog(this.activity, (String)paramMessage.obj);
  }
}
