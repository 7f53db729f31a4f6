/*
 * Caches one reminder row's layout, info text and type text. RemindWayAdapter sets them when it
 * inflates the row and reads them back through the row tag on later binds.
 */
package com.pelrelin.anfang.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 接收方式的ViewHolder
 */
public final class RemindWayViewHolder {

    final RemindWayAdapter adapter;
	public LinearLayout itemLayout;
	public TextView infoText;
	public TextView typeText;

	public RemindWayViewHolder(RemindWayAdapter remindWayAdapter) {
 	    this.adapter = remindWayAdapter;
	}
}
