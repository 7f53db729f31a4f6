/*
 * Runs when the unbind progress dialog is cancelled: it marks the check as failed on the activity,
 * dismisses the dialog and interrupts a still-running unbind thread.
 */
package com.pelrelin.anfang;

import android.content.DialogInterface;

final class UnbindCameraCancelListener
  implements DialogInterface.OnCancelListener
{
  final UnbindCameraActivity activity;

  UnbindCameraCancelListener(UnbindCameraActivity unbindCameraActivity)
  {
    this.activity = unbindCameraActivity;
  }
  /**
   * 进度对话框取消监听者
   * 
   */
  public final void onCancel(DialogInterface dialog)
  {
    this.activity.checkFailed = true;
    
    this.activity.progressDialog.dismiss();//关闭对话框
    if ((this.activity.unbindThread != null) && (this.activity.unbindThread.isAlive())) {
      this.activity.unbindThread.interrupt();
      // The reference is dropped right after interrupt, which only asks the thread to stop and
      // does not wait for it.
      this.activity.unbindThread = null;
    }
  }
}
