/*
 * Handles taps on an image-wall thumb. In the adapter's selection mode it flips the thumb bean's
 * flagged mark, mirrors it onto the row's check box, and reports it to the adapter's listener.
 * Otherwise it calls notifyHandler with code 3.
 */
package com.pelrelin.anfang.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.ImageWallThumbsBean;

final class ThumbSelectClickListener implements View.OnClickListener {
	final ImageWallListAdapter owner;
	private final int position;

	ThumbSelectClickListener(ImageWallListAdapter adapter, int pos) {
		owner = adapter;
		position = pos;
	}

	@Override
	public final void onClick(View v) {
		// in selection mode a tap toggles the thumb's mark, otherwise it opens the thumb
		if (owner.selectionMode) {
			((ImageWallThumbsBean) owner.items.get(position)).flagged = !((ImageWallThumbsBean) owner.items.get(position)).flagged;
			// The box is looked up inside the tapped view v, so this listener only works on a view
			// that contains thumb_select_check_box.
			final CheckBox c = (CheckBox) v
					.findViewById(R.id.thumb_select_check_box);
			c.setChecked(((ImageWallThumbsBean) owner.items.get(position)).flagged);

			// The listener is optional; the flag and box are updated either way.
			if (owner.listener != null) {
				owner.listener.onSelectionChanged(((ImageWallThumbsBean) owner.items.get(position)).flagged,
						(ImageWallThumbsBean) owner.items.get(position));
			}
		} else {
			owner.notifyHandler(3, position);
		}
	}
}
