/*
 * Sizes and positions the end-time hour and minute scroll pickers of RecordingTimeDialog after
 * layout, using a row height taken from endHourView and written to the host's itemHeight, which
 * TopScrollLayoutListener also writes.
 */
package com.pelrelin.anfang.common;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class BottomScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RecordingTimeDialog host;

    BottomScrollLayoutListener(RecordingTimeDialog dialog) {
        host = dialog;
    }

    @Override
    public final void onGlobalLayout() {
        int i = host.endHourView.getHeight();
        // Integer division, e.g. a 2400 px view gives 20; below 120 px itemHeight becomes 0 and
        // both scrolls get zero height.
        host.itemHeight = (i / 120);
        // Removed after the first call so the sizing runs once; calling remove on a dead observer
        // would throw IllegalStateException.
        if (host.endHourScroll.getViewTreeObserver().isAlive()) {
            host.endHourScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if (host.endMinScroll.getViewTreeObserver().isAlive()) {
            host.endMinScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // Each scroll is five rows tall and as wide as endMinView.
        host.endHourScroll.setLayoutParams(new LinearLayout.LayoutParams(host.endMinView.getWidth(), host.itemHeight * 5));
        host.endMinScroll.setLayoutParams(new LinearLayout.LayoutParams(host.endMinView.getWidth(), host.itemHeight * 5));
        // E.g. initEndHour 3 with itemHeight 20 scrolls to (22 + 3) * 20 = 500 px.
        host.endHourScroll.scrollTo(0, (22 + host.initEndHour) * host.itemHeight);
        host.endMinScroll.scrollTo(0, (58 + host.initEndMin) * host.itemHeight);
    }
}
