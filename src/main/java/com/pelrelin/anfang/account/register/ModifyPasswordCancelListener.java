/*
 * When the progress dialog is cancelled, this closes it and stops the running modify task.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class ModifyPasswordCancelListener
  implements DialogInterface.OnCancelListener
{
  final ModifyPassword activity;

  ModifyPasswordCancelListener(ModifyPassword activity)
  {
    this.activity = activity;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.activity.progressDialog.dismiss();
    if (this.activity.modifyTask != null)
    {
      this.activity.modifyTask.cancel();
      // Clearing the field makes a repeated cancel skip this block.
      this.activity.modifyTask = null;
    }
  }
}
