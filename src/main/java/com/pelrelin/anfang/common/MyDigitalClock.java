/*
 * DigitalClock subclass holding a calendar, a fixed time format and a system-settings observer.
 * The observer is registered when the view is built and re-registered only on an attach that
 * follows a detach, tracked by the detached flag, so registration and unregistration stay paired.
 * Each attach creates a fresh Handler and ticker and runs the ticker once immediately.
 */
package com.pelrelin.anfang.common;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import java.util.Calendar;

public class MyDigitalClock extends DigitalClock {
    Calendar mCalendar;
    String mFormat;

    boolean detached = false;

    Handler mHandler;
    Runnable mTicker;

    private ClockSettingsObserver mClockSettingsObserver;

    public MyDigitalClock(Context context) {
        super(context);
        initClock(context);
    }

    public MyDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }
 
    private void initClock(Context context) {
        context.getResources();

        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }

        mClockSettingsObserver = new ClockSettingsObserver(this);
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mClockSettingsObserver);
        
        mFormat = "k:mm:ss";
    }

    void setFormat() {
        mFormat = "k:mm:ss";
    }

    // e.g. "2014年3月5日  "
    String getDateText() {
        // Calendar.MONTH is zero-based, so March (2) is shown as 3; the text ends with two spaces.
        return mCalendar.get(Calendar.YEAR) + "\u5e74" + (mCalendar.get(Calendar.MONTH) + 1) + "\u6708"
                + mCalendar.get(Calendar.DAY_OF_MONTH) + "\u65e5  ";
    }

    @Override
    protected void onAttachedToWindow() {
        // The constructor has already registered the observer, so only a reattachment after
        // onDetachedFromWindow registers it again.
        if (detached) {
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true,
                    mClockSettingsObserver);
        }
        detached = false;
        super.onAttachedToWindow();

        mHandler = new Handler();

        mTicker = new ClockTickRunnable(this);
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getContentResolver().unregisterContentObserver(mClockSettingsObserver);
        detached = true;
    }

}
