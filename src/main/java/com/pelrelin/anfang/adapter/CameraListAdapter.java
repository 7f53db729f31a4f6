/*
 * Shows the cameras held by the shared CameraManager singleton in a list, one row per camera. The
 * count, the items and each row's camera are all read from that manager on every call, so the list
 * follows its current contents. Each row shows the camera's alias through a format string, a
 * cached last-frame image or a default icon, and a status string chosen from the camera's state
 * code. Row views are recycled through CameraListViewHolder, stored as each view's tag.
 */
package com.pelrelin.anfang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.camera.search.CCamera;
import com.pelrelin.anfang.camera.search.CameraManager;

public final class CameraListAdapter extends BaseAdapter
{
        private LayoutInflater inflater;

        private Context context;

        public CameraListAdapter(Context context)
        {
                this.inflater = LayoutInflater.from(context);
                this.context = context;
        }

        @Override
        public int getCount()
        {
                // The row count is whatever the manager holds at the moment the list asks, with no
                // copy kept in the adapter.
                return CameraManager.getInstance().getCameraCount();
        }

        @Override
        public Object getItem(int pos)
        {
                return CameraManager.getInstance().getCamera(pos);
        }

        @Override
        public long getItemId(int position)
        {
                // The id is just the position, so ids shift when cameras are added or removed
                // ahead of a row.
                return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent)
        {
                // Stays null when the manager has no camera at pos, and getView then returns null
                // in place of a row view.
                View view = null;
                CameraListViewHolder holder = null;
                final CCamera camera = CameraManager.getInstance().getCamera(pos);
                if (camera != null)
                {
                        if (null == convertView)
                        {
                                // A new row is inflated, its three views are looked up once into
                                // the holder, and the holder is stored as the view's tag so later
                                // recycling skips the lookups.
                                view = this.inflater.inflate(R.layout.camera_list_connect_item, null);
                                holder = new CameraListViewHolder(this);
                                holder.iconImage = (ImageView) view.findViewById(R.id.equipment_list_icon);
                                holder.nameText = (TextView) view.findViewById(R.id.namerTxt);
                                holder.statusText = (TextView) view.findViewById(R.id.status);
                                view.setTag(holder);

                        }

                        else
                        {
                                // A recycled view brings its holder back from the tag; the cached
                                // views are reused without new lookups.
                                holder = (CameraListViewHolder) convertView.getTag();
                                view = convertView;
                        }

                        if (holder != null)
                        {
                                // alias must be non-null here because isEmpty is called on it
                                // directly. An empty alias is swapped for the "name is null"
                                // string, so both branches go through camera_name_format.
                                if (camera.getCameraInfo().alias.isEmpty())
                                {
                                        holder.nameText.setText(String.format(context.getString(R.string.camera_name_format), context.getString(R.string.setting_camera_name_is_null)));
                                }

                                else
                                {
                                        holder.nameText.setText(String.format(context.getString(R.string.camera_name_format), camera.getCameraInfo().alias));
                                }
                                // last captured frame cached per camera on external storage
                                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName()
                                        + "/cache/lastframeicon/" + camera.uid + "/" + "lastframeicon");
                                // decodeFile returns null when the file is missing or can't be
                                // decoded, so a camera with no saved frame shows the camera_small
                                // drawable instead.
                                if (bitmap != null)
                                {
                                        holder.iconImage.setImageBitmap(bitmap);

                                }

                                else
                                {
                                        holder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_small));
                                }
                                // Starts empty, so a state outside 0 to 5 sets empty status text.
                                // This also clears any status left on a recycled row.
                                String statusString = "";
                                // The codes map in order: 0 connecting, 1 connected, 2
                                // disconnected, 3 unknown device, 4 connection failed, 5 wrong
                                // password.
                                switch (camera.state)
                                {
                                case 0:
                                        statusString = context.getString(R.string.connstus_connecting);
                                        break;
                                case 1:
                                        statusString = context.getString(R.string.connstus_connected);
                                        break;
                                case 2:
                                        statusString = context.getString(R.string.connstus_disconnect);
                                        break;
                                case 3:
                                        statusString = context.getString(R.string.connstus_unknown_device);
                                        break;
                                case 4:
                                        statusString = context.getString(R.string.connstus_connection_failed);
                                        break;
                                case 5:
                                        statusString = context.getString(R.string.connstus_wrong_password);
                                        break;
                                default:
                                        break;
                                }
                                holder.statusText.setText(statusString);
                        }

                }
                return view;
        }

}
