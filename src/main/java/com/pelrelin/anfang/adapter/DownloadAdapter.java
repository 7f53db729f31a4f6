/*
 * Binds a list of DownloadItem objects to ListView rows, each showing the item's icon, name, size,
 * a status text and an action button, plus a checkbox used in edit mode. getView reads the element
 * at the position from the caller's list. It reuses a recycled row through its HistoryViewHolder
 * tag, then picks the status text, button image and click listener from the item's file status.
 * setEditMode flips one flag and forces the visible rows to rebind, so the checkbox and the button
 * swap places.
 */
package com.pelrelin.anfang.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.SettingResultListener;
import com.pelrelin.anfang.download.DownloadItem;

import java.util.List;

public final class DownloadAdapter extends BaseAdapter {
    /**
     * This is the caller's list, not a copy, and getCount and getView read it directly. The caller
     * must call notifyDataSetChanged after changing it, and every element must be a DownloadItem
     * or null, or the cast in getView throws.
     */
    List items;
    private Context context;
    private Handler handler;
    private LayoutInflater inflater = null;
    private ListView listView;
    SettingResultListener listener;
    /**
     * Starts false; while it is true, rows show the checkbox and hide the action button.
     */
    private boolean editMode = false;

    public DownloadAdapter(final Context c, final Handler handler, ListView listView, final List list) {
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        this.items = list;
        this.handler = handler;
        this.listView = listView;
    }

    public final void setListener(SettingResultListener listener) {
        this.listener = listener;
    }

    public final void setEditMode(boolean enter) {
        editMode = enter;
        // Makes the ListView call getView again for its visible rows, so the new mode shows at
        // once.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        DownloadItem downloadItem = (DownloadItem) items.get(position);
        // A null element yields a null row view.
        if (downloadItem == null) {
            view = null;
        } else {
            HistoryViewHolder holder;
            if (view == null) {
                // Inflated with no parent, so this call does not apply the layout parameters of
                // the XML root.
                view = this.inflater.inflate(R.layout.download_file_list_item_new, null);

                // The holder is stored as the view's tag, so a recycled view brings its holder
                // back in the else branch.
                holder = new HistoryViewHolder(this);
                view.setTag(holder);
            } else {
                holder = (HistoryViewHolder) view.getTag();
            }

            // image
            holder.thumb = (ImageView) view.findViewById(R.id.donwload_file_icon);
            // A null icon falls back to the default play image, which also replaces any image left
            // over from the recycled row.
            if (downloadItem.icon == null) {
                holder.thumb.setImageResource(R.drawable.defaultimage_play);
            } else {
                holder.thumb.setImageDrawable(downloadItem.icon);
            }

            // title
            holder.titleView = (TextView) view.findViewById(R.id.download_file_name);
            holder.titleView.setText(downloadItem.getFileName());

            holder.subtitleView = (TextView) view.findViewById(R.id.download_file_size);
            // Integer division truncates. 5,242,880 bytes gives 5 and uses the sizeM format.
            // 524,288 bytes gives 0 here, then 512 for sizeK. Anything under 1024 bytes, including
            // 0, shows the unknown-size text.
            long sizeM = (downloadItem.getFileSize() / 1024 / 1024);
            if (sizeM != 0) {
                holder.subtitleView.setText(String.format(context.getString(R.string.download_file_sizeM), String.valueOf(sizeM)));
            } else {
                long sizeK = downloadItem.getFileSize() / 1024;
                if (sizeK != 0) {
                    holder.subtitleView.setText(String.format(context.getString(R.string.download_file_sizeK), String.valueOf(sizeK)));
                } else {
                    holder.subtitleView.setText(R.string.download_file_sizeUnknow);
                }
            }

            // status
            holder.dateView = (TextView) view.findViewById(R.id.download_file_status);

            holder.icon = (ImageView) view.findViewById(R.id.download_file_opt);

            // Reset on every bind because status 14 and edit mode set the button to GONE, and a
            // recycled row would otherwise keep it hidden.
            holder.icon.setVisibility(View.VISIBLE);

            // status text and action button by download status
            switch (downloadItem.getFileStatus()) {
                // Each case sets the status text, the button image and, except for 14, a new click
                // listener tied to this item. Status 10 shows the waiting text and routes taps to
                // DownloadClickListener. Statuses 9 and 13 show the percentage, 14 shows success
                // with the button hidden, 11 shows the failed text, and 12 clears the text. Any
                // other status sets none of these, so the row keeps what the recycled view had.
                case 10:
                    holder.dateView.setText(R.string.download_waiting);
                    holder.icon.setImageResource(R.drawable.video_pause);
                    holder.icon.setOnClickListener(new DownloadClickListener(this, downloadItem));
                    break;
                case 9:
                    holder.dateView.setText(String.valueOf(downloadItem.getFilePercentage()) + "%");
                    holder.icon.setImageResource(R.drawable.video_pause);
                    holder.icon.setOnClickListener(new HistoryCancelClickListener(this, downloadItem));
                    break;
                case 13:
                    holder.dateView.setText(String.valueOf(downloadItem.getFilePercentage()) + "%");
                    holder.icon.setImageResource(R.drawable.video_play);
                    holder.icon.setOnClickListener(new HistoryClearClickListener(this, downloadItem));
                    break;
                case 14:
                    holder.dateView.setText(R.string.download_success);
                    holder.icon.setVisibility(View.GONE);
                    break;
                case 11:
                    holder.dateView.setText(R.string.download_failed);
                    holder.icon.setImageResource(R.drawable.video_play);
                    holder.icon.setOnClickListener(new HistoryRemoveClickListener(this, downloadItem));
                    break;
                case 12:
                    holder.dateView.setText("");
                    holder.icon.setImageResource(R.drawable.video_play);
                    holder.icon.setOnClickListener(new HistoryDeleteClickListener(this, downloadItem));
                    break;
            }

            holder.checkBox = (CheckBox) view.findViewById(R.id.files_edit_checkBox);
            // The checked state comes from the item's finished flag. The listener is rebuilt with
            // the current position on each bind because a recycled row may now stand for a
            // different position.
            if (((DownloadItem) items.get(position)).finished) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnCheckedChangeListener(new HistoryCheckedChangeListener(this, position));

            // Outside edit mode only the checkbox is hidden; the button keeps the visibility
            // chosen above by status.
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // A focusable child in a ListView row stops the row from getting item clicks, so the
            // checkbox takes focus only in edit mode.
            holder.checkBox.setFocusable(editMode);
        }
        return view;
    }
}
