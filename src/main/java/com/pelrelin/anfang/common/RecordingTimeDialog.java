/*
 * Modal dialog for picking a start and an end time on four scrolling wheels: start hour, start
 * minute, end hour and end minute. Each wheel is a ScrollView over a TextView filled with the
 * numbers repeated several times, so an offset past either end can be folded back into a middle
 * band. Touch listeners record the offset on finger-up and post a delayed message to the handler.
 * scrollWheel and the static read helpers turn an offset into a value using itemHeight. Callers
 * pass initial times to the constructor and read results through getStartTime and getEndTime.
 */
package com.pelrelin.anfang.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrelin.anfang.R;

public final class RecordingTimeDialog extends Dialog
{
  /**
   * Current selected values; after a conversion hours are 0 to 23 and minutes 0 to 59.
   */
  int startHour;
  int startMin;
  int endHour;
  int endMin;
  /**
   * Values given to the constructor; onCreate copies them into the current fields.
   */
  int initStartHour;
  int initStartMin;
  int initEndHour;
  int initEndMin;
  /**
   * Scroll offsets in pixels, written by the touch listeners on finger-up.
   */
  int startHourOffset;
  int startMinOffset;
  int endHourOffset;
  int endMinOffset;
  /**
   * Pixel height of one row on every wheel; each conversion divides by it, so it must be nonzero
   * before any wheel is read.
   */
  int itemHeight;
  TextView startHourView;
  ScrollView startHourScroll;
  TextView startMinView;
  ScrollView startMinScroll;
  TextView endHourView;
  ScrollView endHourScroll;
  TextView endMinView;
  ScrollView endMinScroll;
  private ImageButton setButton;
  private ImageButton cancelButton;
  private ConfirmCallback callback;
  private View.OnTouchListener startHourTouch = new StartHourTouchListener(this);
  private View.OnTouchListener startMinTouch = new StartMinuteTouchListener(this);
  private View.OnTouchListener endHourTouch = new EndHourTouchListener(this);
  private View.OnTouchListener endMinTouch = new ScrollTouchListener(this);
  /**
   * Receives the delayed messages posted by the touch listeners.
   */
  Handler handler = new ScrollHandler(this);

  public RecordingTimeDialog(Context paramContext, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramContext, R.style.SetRecordingTimeDialog);
    this.initStartHour = paramInt1;
    this.initStartMin = paramInt2;
    this.initEndHour = paramInt3;
    this.initEndMin = paramInt4;
  }

  // Keeps the wheel inside the middle copy of the repeated list and stores the selected value
  final synchronized void scrollWheel(int paramInt1, ScrollView paramScrollView, int paramInt2)
  {
    // paramInt2 picks the wheel: 1 start hour, 2 end hour, 3 start minute, 4 end minute; any other
    // value changes nothing. paramInt1 is the scroll offset in pixels.
    switch (paramInt2)
    {
    case 1:
    case 2:
      // Offsets above row 23 and below row 48 are kept; others move by one 24-row cycle, which
      // lands on the same hour label. Example with itemHeight 40: offset 400 (row 10) becomes 1360
      // (row 34). Only one shift is applied.
      if (paramInt1 <= 23 * this.itemHeight)
      {
        paramInt1 += 24 * this.itemHeight;
        paramScrollView.scrollTo(0, paramInt1);
      }
      else if (paramInt1 >= 48 * this.itemHeight)
      {
        paramInt1 -= 24 * this.itemHeight;
        paramScrollView.scrollTo(0, paramInt1);
      }
      else
      {
        // Inside the band the wheel is animated to the offset rather than jumped.
        paramScrollView.smoothScrollTo(0, paramInt1);
      }
      if (paramInt2 == 1)
      {
        // Row minus 22, modulo 24: with itemHeight 40 and offset 1360, 34 − 22 = 12 gives hour 12.
        // For a non-negative offset the folded row is at least 23, so the operand of % stays
        // positive.
        this.startHour = ((paramInt1 / this.itemHeight - 22) % 24);
        break;
      }
      this.endHour = ((paramInt1 / this.itemHeight - 22) % 24);
      break;
    case 3:
    case 4:
      // Minutes use a band between rows 59 and 120 and a 60-row cycle; unlike hours, every branch
      // here uses scrollTo, so there is no animation.
      if (paramInt1 <= 59 * this.itemHeight)
      {
        paramInt1 += 60 * this.itemHeight;
        paramScrollView.scrollTo(0, paramInt1);
      }
      else if (paramInt1 >= 120 * this.itemHeight)
      {
        paramInt1 -= 60 * this.itemHeight;
        paramScrollView.scrollTo(0, paramInt1);
      }
      else
      {
        paramScrollView.scrollTo(0, paramInt1);
      }
      if (paramInt2 == 3)
      {
        // Row minus 58, modulo 60: with itemHeight 40, offset 3600 is row 90, and 90 − 58 = 32
        // gives minute 32.
        this.startMin = ((paramInt1 / this.itemHeight - 58) % 60);
        break;
      }
      this.endMin = ((paramInt1 / this.itemHeight - 58) % 60);
      break;
    default:
      break;
    }
  }

  private static void fillMinutes(TextView paramTextView)
  {
    // Writes 00 to 59 three times, giving 180 two-digit entries; single digits get a leading zero
    // and no separator is added.
    StringBuffer localStringBuffer = new StringBuffer();
    for (int i = 0; i < 3; i++)
    {
      for (int j = 0; j < 60; j++)
        if (j <= 9)
          localStringBuffer.append("0" + j);
        else
          localStringBuffer.append(j);
    }
    paramTextView.setText(localStringBuffer);
  }

  private static void fillHours(TextView paramTextView)
  {
    // Writes 00 to 23 five times, giving 120 two-digit entries, padded the same way as minutes.
    StringBuffer localStringBuffer = new StringBuffer();
    int i = 0;
    while (i < 5)
    {
      for (int j = 0; j < 24; j++)
        if (j <= 9)
          localStringBuffer.append("0" + j);
        else
          localStringBuffer.append(j);
      i++;
    }
    paramTextView.setText(localStringBuffer);
  }

  // Reads the start hour from the current scroll position
  static void readStartHour(RecordingTimeDialog paramRecordingTimeDialog)
  {
    int i = paramRecordingTimeDialog.startHourScroll.getScrollY();
    // Same fold and formula as scrollWheel, but the view is not scrolled; only startHour changes.
    if (i <= 23 * paramRecordingTimeDialog.itemHeight)
      i += 24 * paramRecordingTimeDialog.itemHeight;
    else if (i >= 48 * paramRecordingTimeDialog.itemHeight)
      i -= 24 * paramRecordingTimeDialog.itemHeight;
    paramRecordingTimeDialog.startHour = ((i / paramRecordingTimeDialog.itemHeight - 22) % 24);
  }

  // Reads the start minute from the current scroll position
  static void readStartMinute(RecordingTimeDialog paramRecordingTimeDialog)
  {
    int i = paramRecordingTimeDialog.startMinScroll.getScrollY();
    // Same minute fold and formula as scrollWheel; only startMin changes.
    if (i <= 59 * paramRecordingTimeDialog.itemHeight)
      i += 60 * paramRecordingTimeDialog.itemHeight;
    else if (i >= 120 * paramRecordingTimeDialog.itemHeight)
      i -= 60 * paramRecordingTimeDialog.itemHeight;
    paramRecordingTimeDialog.startMin = ((i / paramRecordingTimeDialog.itemHeight - 58) % 60);
  }

  // Reads the end hour from the current scroll position
  static void readEndHour(RecordingTimeDialog paramRecordingTimeDialog)
  {
    int i = paramRecordingTimeDialog.endHourScroll.getScrollY();
    // Only endHour changes; the view stays where it is.
    if (i <= 23 * paramRecordingTimeDialog.itemHeight)
      i += 24 * paramRecordingTimeDialog.itemHeight;
    else if (i >= 48 * paramRecordingTimeDialog.itemHeight)
      i -= 24 * paramRecordingTimeDialog.itemHeight;
    paramRecordingTimeDialog.endHour = ((i / paramRecordingTimeDialog.itemHeight - 22) % 24);
  }

  // Reads the end minute from the current scroll position
  static void readEndMinute(RecordingTimeDialog paramRecordingTimeDialog)
  {
    int i = paramRecordingTimeDialog.endMinScroll.getScrollY();
    // Only endMin changes; the view stays where it is.
    if (i <= 59 * paramRecordingTimeDialog.itemHeight)
      i += 60 * paramRecordingTimeDialog.itemHeight;
    else if (i >= 120 * paramRecordingTimeDialog.itemHeight)
      i -= 60 * paramRecordingTimeDialog.itemHeight;
    paramRecordingTimeDialog.endMin = ((i / paramRecordingTimeDialog.itemHeight - 58) % 60);
  }

  public final void onConfirm()
  {
    // Does nothing when no callback has been set.
    if (this.callback != null)
      this.callback.onConfirm();
  }

  public final void setCallback(ConfirmCallback paramConfirmCallback)
  {
    this.callback = paramConfirmCallback;
  }

  public final int[] getStartTime()
  {
    // Returns a fresh two-element array {hour, minute}, holding the constructor's values until a
    // wheel is read.
    return new int[] { this.startHour, this.startMin };
  }

  public final int[] getEndTime()
  {
    return new int[] { this.endHour, this.endMin };
  }

  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.recording_time_wheel_dialog);
    // Neither the back key nor an outside touch closes the dialog; closing goes through the two
    // buttons' listeners.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    this.startHourView = ((TextView)findViewById(R.id.stv1));
    this.startMinView = ((TextView)findViewById(R.id.stv2));
    this.startHourScroll = ((ScrollView)findViewById(R.id.start_hour_sv));
    this.startMinScroll = ((ScrollView)findViewById(R.id.start_min_sv));
    // Current values start from the constructor's values.
    this.startHour = this.initStartHour;
    this.startMin = this.initStartMin;
    fillHours(this.startHourView);
    fillMinutes(this.startMinView);
    // Each wheel gets its own listener, which records its own offset field and posts its own
    // message code.
    this.startHourScroll.setOnTouchListener(this.startHourTouch);
    this.startMinScroll.setOnTouchListener(this.startMinTouch);
    this.endHourView = ((TextView)findViewById(R.id.etv1));
    this.endMinView = ((TextView)findViewById(R.id.etv2));
    this.endHourScroll = ((ScrollView)findViewById(R.id.end_hour_sv));
    this.endMinScroll = ((ScrollView)findViewById(R.id.end_min_sv));
    this.endHour = this.initEndHour;
    this.endMin = this.initEndMin;
    fillHours(this.endHourView);
    fillMinutes(this.endMinView);
    this.endHourScroll.setOnTouchListener(this.endHourTouch);
    this.endMinScroll.setOnTouchListener(this.endMinTouch);
    this.setButton = ((ImageButton)findViewById(R.id.setBtn));
    this.cancelButton = ((ImageButton)findViewById(R.id.cancleBtn));
    this.startHourScroll.getViewTreeObserver().addOnGlobalLayoutListener(new TopScrollLayoutListener(this));
    this.endHourScroll.getViewTreeObserver().addOnGlobalLayoutListener(new BottomScrollLayoutListener(this));
    this.setButton.setOnClickListener(new ConfirmClickListener(this));
    this.cancelButton.setOnClickListener(new CancelClickListener(this));
  }
}
