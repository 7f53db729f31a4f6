/*
 * Records the end-hour wheel's scroll offset in the dialog when the finger lifts, then posts
 * message 2 with the view to the dialog's handler 50 ms later.
 */
package com.pelrelin.anfang.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

final class EndHourTouchListener
  implements View.OnTouchListener
{
  final RecordingTimeDialog dialog;

  EndHourTouchListener(RecordingTimeDialog paramRecordingTimeDialog)
  {
    this.dialog = paramRecordingTimeDialog;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == 1)
    {
      ScrollView localScrollView = (ScrollView)paramView;
      this.dialog.endHourOffset = localScrollView.getScrollY();
      this.dialog.handler.sendMessageDelayed(this.dialog.handler.obtainMessage(2, paramView), 50L);
    }
    // Returning false lets the ScrollView still process the touch and scroll normally.
    return false;
  }
}
