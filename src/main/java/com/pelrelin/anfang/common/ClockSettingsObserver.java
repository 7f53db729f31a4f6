/*
 * Content observer that makes its MyDigitalClock re-apply its time format on every change;
 * callbacks arrive on a Handler bound to the constructing thread.
 */
package com.pelrelin.anfang.common;

import android.database.ContentObserver;
import android.os.Handler;

final class ClockSettingsObserver extends ContentObserver
{
  final MyDigitalClock clock;

  public ClockSettingsObserver(MyDigitalClock paramMyDigitalClock)
  {
    super(new Handler());
    this.clock = paramMyDigitalClock;
  }

  public final void onChange(boolean selfChange)
  {
    this.clock.setFormat();
  }
}
