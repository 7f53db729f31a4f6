/*
 * Backs a spinner drop-down of Session entries. Each row shows the session's user name and shows
 * the tick button only while that session's isExpired returns true. The count, items and ids come
 * straight from the given list by position.
 */
package com.pelrelin.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.Session;

import java.util.List;

public final class WifiListAdapter extends BaseAdapter
{
        /**
         * Raw list whose elements getView casts to Session; it is kept by reference, not copied.
         */
        private List items;
        private Context context;

        public WifiListAdapter(List items, Context context)
        {
                this.items = items;
                this.context = context;
        }

        @Override
        public int getCount()
        {
                return this.items.size();
        }

        @Override
        public Object getItem(int spinnermenu_list)
        {
                return this.items.get(spinnermenu_list);
        }

        @Override
        public long getItemId(int position)
        {
                return position;
        }

        /**
         *    设置spinner下拉菜单的内容
         */
        @Override
        public View getView(int spinnermenu_list, View view, ViewGroup viewGroup)
        {
                // The inflater is created on each call from the stored context.
                LayoutInflater inflater = LayoutInflater.from(this.context);

                WifiViewHolder holder = null;
                if (null == view)
                {
                        // A new row gets its two views looked up once and stored in the holder
                        // tag; a recycled row reuses them.
                        view = inflater.inflate(R.layout.item_spinner_wifiset, null);
                        holder = new WifiViewHolder(this);
                        holder.labelText = (TextView) view.findViewById(R.id.wifi_item_text);
                        holder.checkButton = (ImageButton) view.findViewById(R.id.wifi_select_imabtn);
                        view.setTag(holder);
                }
                else
                {
                        holder = (WifiViewHolder) view.getTag();
                }

                Session wifiSettingEntity = (Session) items.get(spinnermenu_list);
                holder.labelText.setText(wifiSettingEntity.getUserName());
                if (wifiSettingEntity.isExpired())
                {
                        //显示选中的tick
                        holder.checkButton.setVisibility(View.VISIBLE);
                }
                else
                {
                        // Setting GONE when false also clears a tick left on a recycled row.
                        holder.checkButton.setVisibility(View.GONE);
                }
                return view;
        }

}
