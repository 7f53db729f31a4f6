/*
 * Cancel listener that takes no action when its dialog is cancelled, so cancelling only closes the
 * dialog.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  @Override
  public final void onCancel(DialogInterface dialog) {}
  
  DialogCancelListener(CameraFileListsActivity activity)
  {
    this.activity = activity;
  }
  
  final CameraFileListsActivity activity;
}
