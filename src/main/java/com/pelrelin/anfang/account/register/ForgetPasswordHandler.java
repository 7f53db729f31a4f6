/*
 * Delivers messages to a ForgetPasswordByPhone activity through a weak reference, so a queued or
 * delayed message never keeps a finished activity in memory.
 */
package com.pelrelin.anfang.account.register;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ForgetPasswordHandler extends Handler
{
  WeakReference activityRef;

  public ForgetPasswordHandler(ForgetPasswordByPhone paramForgetPasswordByPhone)
  {
    this.activityRef = new WeakReference(paramForgetPasswordByPhone);
  }

  public final void handleMessage(Message paramMessage)
  {
    ForgetPasswordByPhone localForgetPasswordByPhone = (ForgetPasswordByPhone)this.activityRef.get();
    // Once the activity has been collected, incoming messages are dropped silently.
    if (localForgetPasswordByPhone != null)
      localForgetPasswordByPhone.handleMessage(paramMessage);
  }
}
