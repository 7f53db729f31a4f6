/*
 * Forwards each message to an ActivationSecondByBarCode held only weakly, so queued messages don't
 * keep it alive; once it has been collected, messages are dropped.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ActivationHandler extends Handler {
  WeakReference activityRef;

  public ActivationHandler(ActivationSecondByBarCode activity) {
    activityRef = new WeakReference(activity);
  }

  @Override
  public final void handleMessage(Message msg) {
    ActivationSecondByBarCode activity = (ActivationSecondByBarCode)activityRef.get();
    if(activity != null){
      activity.handleMessage(msg);
    }
  }

}
