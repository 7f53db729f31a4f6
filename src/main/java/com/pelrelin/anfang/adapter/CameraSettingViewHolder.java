/*
 * Holds the views of one settings row. CameraSettingAdapter fills every field once when it
 * inflates the row and reads them back through the row tag on later binds.
 */
package com.pelrelin.anfang.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置相机的ViewHolder
 */
final class CameraSettingViewHolder {

	public LinearLayout itemLayout;
	public ImageView iconImage;
	public TextView uidText;
	public ImageButton settingButton;
	public TextView nameText;

}
