/*
 * Binds VersionInfo entries to two-line rows and gives each row a click listener built from this
 * adapter and the row position. getCount, getItem and getItemId return 0, null and 0 when items is
 * empty.
 */
package com.pelrelin.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.VersionInfo;

import java.util.List;

/**
 * Lists date folders (VersionInfo) with their image and video counts and date. items and context have no
 * constructor here and must be assigned before the first getView.
 */
public class HistoryFilesAdapter extends BaseAdapter {

    private static final String TAG = null;

    List items;
    Context context;

    @Override
    public int getCount() {

        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The index is not range-checked here; get still throws for a position past the end of a
        // non-empty list.
        return items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return items.size() > 0 ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoViewHolder holder = null;

        if (null == convertView) {
            holder = new InfoViewHolder(this);

            convertView = LayoutInflater.from(context).inflate(R.layout.history_files_list_item, null);

            convertView.setTag(holder);
        } else {
            holder = (InfoViewHolder) convertView.getTag();
        }
        // Views are looked up on every bind, recycled or not, because the holder is stored empty
        // and never caches them.
        holder.firstText = (TextView) convertView.findViewById(R.id.history_files_file_and_video_count);
        holder.secondText = (TextView) convertView.findViewById(R.id.history_files_date);
        VersionInfo mAlbumBean = (VersionInfo) items.get(position);
        // The first line fills the image-count format with versionCode then buildNumber, and the
        // second fills the date format with minor, major and patch in that order, so each format's
        // placeholders must follow these orders.
        String filesText = String.format(context.getString(R.string.history_files_image_count), mAlbumBean.versionCode, mAlbumBean.buildNumber);
        holder.firstText.setText(filesText);
        String dateText = String.format(context.getString(R.string.history_files_date), mAlbumBean.minor, mAlbumBean.major, mAlbumBean.patch);
        holder.secondText.setText(dateText);
        convertView.setOnClickListener(new OpenImageWallClickListener(this, position));
        return convertView;
    }
}
