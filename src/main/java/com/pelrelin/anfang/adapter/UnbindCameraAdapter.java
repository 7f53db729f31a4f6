/*
 * Lists camera items by UID, each with a bind button whose label and colour follow the item's bind
 * state. The label also decides what a tap does: AddCameraClickListener compares the button text
 * with the add text. It either posts message 7 to bind, or confirms and then posts message 8
 * through UnbindConfirmListener to unbind. Those listeners reach the context, items and handler
 * fields directly, so the fields are package-private.
 */
package com.pelrelin.anfang.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.bean.Structure;

import java.util.ArrayList;

public final class UnbindCameraAdapter extends BaseAdapter
{

        private LayoutInflater inflater = null;
        /**
         * Raw list of Structure.CameraListItem entries, indexed by position and held by reference.
         */
        ArrayList items = null;
        Context context;
        /**
         * Receives message 7 (bind) and message 8 (unbind) from the row listeners.
         */
        Handler handler;

        public UnbindCameraAdapter(Context context, ArrayList items, Handler h)
        {
                this.inflater = LayoutInflater.from(context);
                this.items = items;
                this.context = context;
                this.handler = h;
        }
        
        @Override
        public int getCount()
        {
                // The count follows the current size of the shared list.
                return this.items.size();
        }

        @Override
        public Object getItem(int position)
        {
                return null;
        }

        @Override
        public long getItemId(int position)
        {
                return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
                UnbindCameraViewHolder holder = null;
                // A new row is inflated without a parent and tagged with a fresh holder; a
                // recycled row reuses the holder from its tag.
                if (null == convertView)
                {
                        convertView = this.inflater.inflate(R.layout.unbind_camera_list_item, null);
                        holder = new UnbindCameraViewHolder(this);
                        convertView.setTag(holder);
                }
                else
                {
                        holder = (UnbindCameraViewHolder) convertView.getTag();
                }
                Structure.CameraListItem item = (Structure.CameraListItem) this.items.get(position);
                // The views are looked up again on every call, for new and recycled rows alike.
                holder.nameText = (TextView) convertView.findViewById(R.id.unbind_camera_cid_txt);
                holder.bindButton = (Button) convertView.findViewById(R.id.unbind_camera_bind_btn);
                holder.nameText.setText("UID:" + item.getUid());
                // bind state 1 means the camera is already added
                if (item.getBindState() == 1)
                {
                        // State 1 shows the added label. Because this text differs from the add
                        // text, a tap on it opens the unbind dialog instead of binding again. Any
                        // other state shows the add label.
                        holder.bindButton.setText(this.context.getResources().getString(R.string.added_camera_btn_text));
                        holder.bindButton.setTextColor(this.context.getResources().getColor(R.color.added_button_text_color));
                }
                else
                {
                        holder.bindButton.setText(this.context.getResources().getString(R.string.add_camera_btn_text));
                        holder.bindButton.setTextColor(this.context.getResources().getColor(R.color.button_text_white));
                }
                // A new listener per call captures this position and item, replacing the one a
                // recycled button carried.
                holder.bindButton.setOnClickListener(new AddCameraClickListener(this, position, item));
                return convertView;
        }

}
