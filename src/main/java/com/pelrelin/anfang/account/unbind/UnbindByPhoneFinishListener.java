/*
 * Button listener for the success dialog. It closes the dialog and then finishes the
 * unbind-by-phone screen, which returns to the previous screen.
 */
package com.pelrelin.anfang.account.unbind;

import android.content.DialogInterface;

final class UnbindByPhoneFinishListener implements DialogInterface.OnClickListener
{
  final UnbindByPhone phone;

  UnbindByPhoneFinishListener(UnbindByPhone unbindByPhone)
  {
    this.phone = unbindByPhone;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.phone.finish();
  }
}
