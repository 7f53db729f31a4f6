/*
 * Sizes and positions the start-time hour and minute scroll pickers of RecordingTimeDialog after
 * layout, using a row height taken from startHourView and stored in the host's itemHeight.
 */
package com.pelrelin.anfang.common;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class TopScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RecordingTimeDialog host;

    TopScrollLayoutListener(RecordingTimeDialog dialog) {
        host = dialog;
    }

    @Override
    public final void onGlobalLayout() {
        int i = host.startHourView.getHeight();
        // Integer division, e.g. a 2400 px view gives 20; below 120 px itemHeight becomes 0 and
        // both scrolls get zero height.
        host.itemHeight = (i / 120);
        // Removed after the first call so the sizing runs once; calling remove on a dead observer
        // would throw IllegalStateException.
        if (host.startHourScroll.getViewTreeObserver().isAlive()) {
            host.startHourScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if (host.startMinScroll.getViewTreeObserver().isAlive()) {
            host.startMinScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        host.startHourScroll.setLayoutParams(new LinearLayout.LayoutParams(host.startMinView.getWidth(), this.host.itemHeight * 5));
        host.startMinScroll.setLayoutParams(new LinearLayout.LayoutParams(host.startMinView.getWidth(), this.host.itemHeight * 5));
        // Each scroll is five rows tall; e.g. initStartHour 8 with itemHeight 20 scrolls to (22 +
        // 8) * 20 = 600 px.
        host.startHourScroll.scrollTo(0, (22 + host.initStartHour) * this.host.itemHeight);
        host.startMinScroll.scrollTo(0, (58 + host.initStartMin) * this.host.itemHeight);
    }
}
