/*
 * On finger-up, stores the start-hour wheel's scroll offset in the dialog and posts message 0 with
 * the view to the dialog's handler 50 ms later.
 */
package com.pelrelin.anfang.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

final class StartHourTouchListener
  implements View.OnTouchListener
{
  final RecordingTimeDialog dialog;

  StartHourTouchListener(RecordingTimeDialog paramRecordingTimeDialog)
  {
    this.dialog = paramRecordingTimeDialog;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == 1)
    {
      ScrollView localScrollView = (ScrollView)paramView;
      this.dialog.startHourOffset = localScrollView.getScrollY();
      this.dialog.handler.sendMessageDelayed(this.dialog.handler.obtainMessage(0, paramView), 50L);
    }
    // False keeps the touch flowing to the ScrollView, so scrolling and flinging still work.
    return false;
  }
}
