/*
 * Caches one camera management row's views. CameraInfoAdapter.getView fills them, and
 * CameraInfoItemClickListener reads operateLayout and arrowImage back through the row tag. Layout
 * fields are refilled on every bind; the text and arrow fields are set only when the row shows a
 * camera.
 */
package com.pelrelin.anfang.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 相机信息的ViewHolder
 */
public final class CameraInfoViewHolder {
	public LinearLayout cameraLayout;
	public LinearLayout addCameraLayout;
	public LinearLayout operateLayout;
	public LinearLayout itemLayout;
	public TextView aliasText;
	public ImageView arrowImage;
	public TextView unbindText;
	public TextView closeText;
	public TextView renameText;

	final CameraInfoAdapter adapter;
	public CameraInfoViewHolder(CameraInfoAdapter cameraInfoAdapter) {
	     adapter = cameraInfoAdapter;
	     aliasText = null;
	     arrowImage = null;
	     unbindText = null;
	     closeText = null;
	     renameText = null;
	}

}
