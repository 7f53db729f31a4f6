/*
 * Handles a tap on a grid cell's info layout. In selection mode it flips the bean's flagged field,
 * sets the checkbox found under the tapped view to match, and reports the new state to the
 * SelectionListener if one is set. Outside selection mode it passes the position to the adapter's
 * handler through notifyHandler.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.ImageWallThumbsBean;

final class ImageWallGridClickListener implements View.OnClickListener {
    private final int position;

    final ImageWallGridAdapter adapter;

    ImageWallGridClickListener(final ImageWallGridAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View v) {
        // The checkbox is searched for under v, so it must lie inside the tapped layout, or
        // findViewById returns null.
        if (adapter.selectionMode) {
            ((ImageWallThumbsBean) adapter.items.get(position)).flagged = !((ImageWallThumbsBean) adapter.items.get(position)).flagged;
            ((CheckBox) v.findViewById(R.id.thumb_select_check_box)).setChecked(((ImageWallThumbsBean) adapter.items.get(position)).flagged);
            if (adapter.listener != null) {
                adapter.listener.onSelectionChanged(((ImageWallThumbsBean) adapter.items.get(position)).flagged, (ImageWallThumbsBean) adapter.items.get(position));
            }
        } else {
            // The position is boxed and sent as the message's obj for the handler to read.
            adapter.notifyHandler(3, position);
        }
    }
}
