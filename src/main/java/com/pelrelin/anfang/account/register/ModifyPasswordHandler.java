/*
 * Forwards messages to ModifyPassword.handleMessage through a weak reference. Pending messages,
 * such as a ModifyPasswordThread result, therefore never hold a closed activity and are dropped
 * once it is collected.
 */
package com.pelrelin.anfang.account.register;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ModifyPasswordHandler extends Handler
{
  WeakReference activityRef;

  public ModifyPasswordHandler(ModifyPassword password)
  {
    this.activityRef = new WeakReference(password);
  }

  public final void handleMessage(Message paramMessage)
  {
    ModifyPassword modifyPassword = (ModifyPassword)this.activityRef.get();
    if (modifyPassword != null)
    	modifyPassword.handleMessage(paramMessage);
  }
}
