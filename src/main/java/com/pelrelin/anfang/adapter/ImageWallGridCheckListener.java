/*
 * Copies a grid cell's checkbox state into the flagged field of the ImageWallThumbsBean at the
 * bound position. It then passes the new state and that bean to the adapter's SelectionListener
 * when one is set. The position is fixed at bind time and stays correct only while items is
 * unchanged or the cells have been rebound.
 */
package com.pelrelin.anfang.adapter;

import android.widget.CompoundButton;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;

final class ImageWallGridCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final int position;

    final ImageWallGridAdapter adapter;

    ImageWallGridCheckListener(final ImageWallGridAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            ((ImageWallThumbsBean) adapter.items.get(position)).flagged = true;
        } else {
            ((ImageWallThumbsBean) adapter.items.get(position)).flagged = false;
        }
        if (adapter.listener != null) {
            adapter.listener.onSelectionChanged(isChecked, (ImageWallThumbsBean) adapter.items.get(position));
        }
    }
}
