/*
 * Dialog button listener that closes only the dialog it is attached to and leaves the
 * ModifyPassword screen open, whichever button index is passed.
 */
package com.pelrelin.anfang.account.register;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final ModifyPassword activity;

  DialogDismissListener(ModifyPassword paramModifyPassword)
  {
    this.activity = paramModifyPassword;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
