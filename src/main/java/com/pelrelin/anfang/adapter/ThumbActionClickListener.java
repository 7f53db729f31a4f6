/*
 * Forwards a tap on a thumb's action control to ImageWallListAdapter.notifyHandler with code 3 and
 * the row position.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;

final class ThumbActionClickListener implements View.OnClickListener {
        final ImageWallListAdapter owner;
        private final int position;

        ThumbActionClickListener(ImageWallListAdapter adapter, int pos) {
                owner = adapter;
                position = pos;
        }

        @Override
        public final void onClick(View v) {
                // This is the same code 3 that ThumbSelectClickListener sends outside selection
                // mode, so both taps reach the handler alike.
                owner.notifyHandler(3, position);
        }
}
