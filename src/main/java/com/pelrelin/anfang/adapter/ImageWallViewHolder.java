/*
 * Holds the thumbnail, title, action button, container and selection check box of one
 * ImageWallListAdapter row, along with the adapter that created it.
 */
package com.pelrelin.anfang.adapter;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ImageWallViewHolder {
	public ImageView thumbImage;
	public TextView titleText;
	public ImageButton actionButton;
	public LinearLayout container;
	public CheckBox checkBox;
	final ImageWallListAdapter owner;

	public ImageWallViewHolder(ImageWallListAdapter adapter) {
		owner = adapter;
	}
}
