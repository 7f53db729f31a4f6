/*
 * Handles a tap on a video cell's play button. In selection mode it flips the bean's flagged
 * field, mirrors it on the checkbox given at bind time and reports the change to the
 * SelectionListener if one is set. Otherwise it sends the position to the adapter's handler.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;

final class ImageWallGridSelectListener implements View.OnClickListener {
    private final int position;
    private final CheckBox checkBox;

    final ImageWallGridAdapter adapter;

    ImageWallGridSelectListener(final ImageWallGridAdapter adapter, final int position, final CheckBox checkBox) {
        this.adapter = adapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(final View v) {
        if (adapter.selectionMode) {
            ((ImageWallThumbsBean) adapter.items.get(position)).flagged = !((ImageWallThumbsBean) adapter.items.get(position)).flagged;
            // v here is the play button, so the checkbox captured by getView is used instead of a
            // lookup.
            checkBox.setChecked(((ImageWallThumbsBean) adapter.items.get(position)).flagged);
            if (adapter.listener != null) {
                adapter.listener.onSelectionChanged(((ImageWallThumbsBean) adapter.items.get(position)).flagged, (ImageWallThumbsBean) adapter.items.get(position));
            }
        } else {
            adapter.notifyHandler(3, position);
        }
    }
}
