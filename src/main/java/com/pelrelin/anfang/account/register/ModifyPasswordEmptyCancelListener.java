/*
 * Cancel listener for ModifyPassword dialogs that does nothing, so cancelling just closes the
 * dialog with no further effect.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class ModifyPasswordEmptyCancelListener
  implements DialogInterface.OnCancelListener
{
  final ModifyPassword activity;

  ModifyPasswordEmptyCancelListener(ModifyPassword activity)
  {
    this.activity = activity;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
  }
}
