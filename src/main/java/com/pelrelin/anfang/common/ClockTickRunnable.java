/*
 * Self-rescheduling tick for MyDigitalClock: each run writes the date text plus the formatted
 * current time, redraws, and posts the clock's ticker again for the next whole second, stopping
 * once the clock is detached.
 */
package com.pelrelin.anfang.common;

import android.os.SystemClock;
import android.text.format.DateFormat;

final class ClockTickRunnable
  implements Runnable
{
  final MyDigitalClock clock;

  ClockTickRunnable(MyDigitalClock paramMyDigitalClock)
  {
    this.clock = paramMyDigitalClock;
  }

  public final void run()
  {
    if (!this.clock.detached)
    {
      this.clock.mCalendar.setTimeInMillis(System.currentTimeMillis());
      this.clock.setText(this.clock.getDateText() + DateFormat.format(this.clock.mFormat, this.clock.mCalendar));
      this.clock.invalidate();
      long l1 = SystemClock.uptimeMillis();
      // Schedule the next tick at the start of the next full second
      long l2 = l1 + (1000L - l1 % 1000L);
      // Example: uptime 12345 ms gives 13000, and exactly 13000 gives 14000, so the next run is
      // always strictly in the future.
      this.clock.mHandler.postAtTime(this.clock.mTicker, l2);
    }
  }
}
