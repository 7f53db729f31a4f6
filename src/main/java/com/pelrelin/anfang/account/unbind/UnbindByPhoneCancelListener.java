/*
 * Runs when the progress dialog is cancelled: it closes the dialog and, if a thread is recorded,
 * sets the cancelled flag and drops the thread. The thread only sees the flag if it has not yet
 * reached its check.
 */
package com.pelrelin.anfang.account.unbind;

import android.content.DialogInterface;

final class UnbindByPhoneCancelListener implements DialogInterface.OnCancelListener
{
  final UnbindByPhone phone;

  UnbindByPhoneCancelListener(UnbindByPhone unbindByPhone)
  {
    this.phone = unbindByPhone;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.phone.progressDialog.dismiss();
    if (this.phone.unbindTask != null)
    {
      this.phone.cancelled = true;
      this.phone.unbindTask = null;
    }
  }
}
