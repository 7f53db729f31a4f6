/*
 * Backs a ListView of VersionInfo folders. Each row shows the folder's name and version info, plus
 * an arrow that expands an operate area with share and delete. In edit mode each row shows a check
 * box. Row state lives in each VersionInfo: selected drives expansion and hidden drives the check
 * box, while selectedPosition records the expanded row. getView attaches new position-bound
 * listeners to each row on every call. Those listeners reach the adapter's package-private fields,
 * posting message 5 (delete) and 6 (share) to the handler and calling the FolderSelectionListener.
 * The listView reference lets listeners and setEditMode change visible rows without a full redraw.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.FolderSelectionListener;
import com.pelrelin.anfang.bean.VersionInfo;

import java.util.ArrayList;

public final class FolderListAdapter extends BaseAdapter
{

        /**
         * Optional listener; FolderItemCheckListener checks it for null before reporting a change.
         */
        FolderSelectionListener callback;
        private LayoutInflater inflater = null;
        /**
         * Read by getView and FolderItemClickListener to choose between check-box behaviour and
         * expand behaviour.
         */
        boolean editMode = false;
        private boolean imageMode = false;
        /**
         * Position of the row last recorded by FolderItemClickListener, or -1 when none is
         * recorded. setEditMode resets it to -1 on entering edit mode.
         */
        int selectedPosition = -1;
        Context context;
        /**
         * Raw list of VersionInfo entries that getView and several listeners cast and index by
         * position. It is held by reference, so the caller's changes show up after
         * notifyDataSetChanged.
         */
        ArrayList items;
        Handler handler;
        /**
         * Used to map adapter positions to on-screen children via getFirstVisiblePosition.
         */
        ListView listView;

        public FolderListAdapter(Context context, Handler h, ListView lv, ArrayList items)
        {
                this.context = context;
                this.inflater = LayoutInflater.from(context);
                this.items = items;
                handler = h;
                listView = lv;
        }

        public void setCallback(FolderSelectionListener callback)
        {
                this.callback = callback;
        }

        /**
         * Rows already drawn keep their old look until the notifyDataSetChanged at the end redraws
         * them in the new mode.
         */
        public void setEditMode(boolean mode)
        {
                editMode = mode;
                // entering edit mode collapses the currently expanded row
                if (editMode && selectedPosition != -1)
                {
                        View l = listView.getChildAt(selectedPosition - listView.getFirstVisiblePosition());
                        // If that row is not currently a child of the list, only its entry and
                        // selectedPosition are reset; the redraw still follows.
                        if (null != l)
                        {
                                FolderViewHolder holder = (FolderViewHolder) l.getTag();
                                holder.operateLayout.setVisibility(View.GONE);
                                holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.manage_arrow_down));
                        }
                        ((VersionInfo) items.get(selectedPosition)).selected = false;
                        listView.getChildAt(selectedPosition);
                        selectedPosition = -1;
                }
                notifyDataSetChanged();
        }

        /**
         * Switches the info line to the image format, which is given only versionCode, from the
         * next redraw on.
         */
        public void setImageMode(boolean enabled)
        {
                imageMode = true;
                notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
                return items.size();
        }

        @Override
        public Object getItem(int position)
        {
                // Returns null for every position; code in this package indexes items directly
                // instead.
                return null;
        }

        @Override
        public long getItemId(int position)
        {
                // Every row reports id 0.
                return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

                FolderViewHolder holder = null;
                VersionInfo folder = (VersionInfo) items.get(position);
                if (null == convertView)
                {
                        convertView = this.inflater.inflate(R.layout.single_camera_folder_list_item, null);
                        holder = new FolderViewHolder(this);
                        convertView.setTag(holder);
                }
                else
                {
                        holder = (FolderViewHolder) convertView.getTag();
                }

                // These lookups run on every call for new and recycled views alike, so the holder
                // always matches convertView.
                holder.operateLayout = (LinearLayout) convertView.findViewById(R.id.operate_lin);
                holder.nameText = (TextView) convertView.findViewById(R.id.single_camera_folder_data);
                holder.infoText = (TextView) convertView.findViewById(R.id.single_camera_folder_data_info);
                holder.nameText.setText(folder.name);
                if (imageMode)
                {
                        holder.infoText.setText(String.format(context.getString(R.string.single_camera_data_image_info), folder.versionCode));
                }
                else
                {
                        holder.infoText.setText(String.format(context.getString(R.string.single_camera_data_folder_info), folder.versionCode, folder.buildNumber));
                }

                holder.arrowLayout = (RelativeLayout) convertView.findViewById(R.id.single_camera_operate_arrow_image_relativeLayout);
                // A new listener per call captures this position, so a recycled row never keeps
                // the listener of the row it showed before.
                holder.arrowLayout.setOnClickListener(new FolderItemClickListener(this, position));

                holder.arrowImage = (ImageView) convertView.findViewById(R.id.single_camera_operate_arrow_image);
                // Expansion is restored from folder.selected, so a row that scrolls out and back
                // keeps the state the click listener stored.
                holder.operateLayout.setVisibility(folder.selected ? View.VISIBLE : View.GONE);
                holder.arrowImage.setBackgroundDrawable(context.getResources().getDrawable(folder.selected ? R.drawable.manage_arrow_up : R.drawable.manage_arrow_down));
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.files_edit_checkBox);
                // The listener is attached before the setChecked below. If a recycled box's state
                // differs, restoring it fires FolderItemCheckListener for this position, which
                // writes hidden back unchanged and calls the callback.
                holder.checkBox.setOnCheckedChangeListener(new FolderItemCheckListener(this, position));
                if (editMode)
                {
                        holder.arrowImage.setVisibility(View.GONE);
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setChecked(((VersionInfo) items.get(position)).hidden);
                }

                else
                {
                        holder.arrowImage.setVisibility(View.VISIBLE);
                        holder.checkBox.setVisibility(View.GONE);
                }

                // Outside edit mode the hidden box also stops taking focus.
                holder.checkBox.setFocusable(editMode);
                holder.deleteText = (TextView) convertView.findViewById(R.id.single_camera_folder_delete);
                holder.deleteText.setOnClickListener(new FolderDeleteClickListener(this, position));

                holder.shareText = (TextView) convertView.findViewById(R.id.single_camera_folder_share);
                // Rows marked mandatory hide the share action; the share listener is still
                // attached below.
                if (folder.mandatory)
                {
                        holder.shareText.setVisibility(View.GONE);
                }
                else
                {
                        holder.shareText.setVisibility(View.VISIBLE);
                }

                holder.shareText.setOnClickListener(new FolderShareClickListener(this, position));
                return convertView;
        }

}
