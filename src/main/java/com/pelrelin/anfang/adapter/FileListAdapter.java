/*
 * Shows a raw list of KeyValue entries as rows that each display the entry's key, and starts video
 * playback of the entry's value when a row is tapped. Rows are recycled: a FileListViewHolder
 * stored in the view tag keeps the name view, so findViewById runs only when a row is first
 * inflated. Only the key is bound here; the value is read later by FileItemClickListener through
 * the shared files list.
 */
package com.pelrelin.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.KeyValue;

import java.util.ArrayList;

public final class FileListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater = null;
	ArrayList files = null;

	public FileListAdapter(Context context, ArrayList files) {
		this.files = files;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileListViewHolder holder = null;
		if (null == convertView) {
			holder = new FileListViewHolder(this);
			convertView = inflater.inflate(R.layout.file_list_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.file_list_name);
			convertView.setTag(holder);
		} else {
			holder = (FileListViewHolder) convertView.getTag();
		}
		holder.nameView.setText(((KeyValue) files.get(position)).getKey());
		// A new listener is attached on every bind because a recycled row may have shown another
		// position before.
		convertView.setOnClickListener(new FileItemClickListener(this, position));
		return convertView;
	}
}
