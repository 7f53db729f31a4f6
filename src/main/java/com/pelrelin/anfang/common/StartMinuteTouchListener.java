/*
 * Touch listener for the start-minute wheel: it logs the scroll offset on finger-down and
 * finger-up. On finger-up it also stores the offset in the dialog's startMinOffset and posts
 * message 1 with the view to the dialog's handler after 50 ms.
 */
package com.pelrelin.anfang.common;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

final class StartMinuteTouchListener
  implements View.OnTouchListener
{
  final RecordingTimeDialog dialog;

  StartMinuteTouchListener(RecordingTimeDialog paramRecordingTimeDialog)
  {
    this.dialog = paramRecordingTimeDialog;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    ScrollView localScrollView = (ScrollView)paramView;
    // Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions, such as moves, are ignored.
    if (paramMotionEvent.getAction() == 0)
      Log.i("123", "endTimeListener--ACTION_DOWN--sv.getScrollY():" + localScrollView.getScrollY());
    if (paramMotionEvent.getAction() == 1)
    {
      this.dialog.startMinOffset = localScrollView.getScrollY();
      Log.i("123", "endTimeListener--ACTION_UP--sv.getScrollY():" + localScrollView.getScrollY());
      this.dialog.handler.sendMessageDelayed(this.dialog.handler.obtainMessage(1, paramView), 50L);
    }
    // Not consuming the event leaves scrolling to the ScrollView.
    return false;
  }
}
