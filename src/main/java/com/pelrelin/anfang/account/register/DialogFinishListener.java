/*
 * Dialog button listener that ends the whole ModifyPassword activity instead of only the dialog;
 * the button index is ignored.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class DialogFinishListener
  implements DialogInterface.OnClickListener
{
  final ModifyPassword activity;

  DialogFinishListener(ModifyPassword activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
