/*
 * Holds the views of one camera folder row so they can be reached through the row's tag.
 * CameraFolderAdapter.getView refills the fields on every bind, and CameraFolderArrowClickListener
 * reads operateLayout and arrowImage from it to toggle the panel.
 */
package com.pelrelin.anfang.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class CameraFolderViewHolder {
	public LinearLayout cameraLayout;
	public LinearLayout operateLayout;
	public LinearLayout itemLayout;
	public RelativeLayout arrowLayout;
	public TextView uidText;
	public TextView nameText;
	public TextView spareText;
	public TextView shareText;
	public TextView deleteText;
	public ImageView arrowImage;
	
	final CameraFolderAdapter adapter;

	public CameraFolderViewHolder(CameraFolderAdapter cameraFolderAdapter) {
 	    adapter = cameraFolderAdapter;
		nameText = null;
		uidText = null;
		arrowLayout = null;
		deleteText = null;
		spareText = null;
		shareText = null;
		arrowImage = null;

 	}
}
