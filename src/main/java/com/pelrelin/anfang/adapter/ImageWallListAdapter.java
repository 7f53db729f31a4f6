/*
 * Binds ImageWallThumbsBean items to list rows that show a subtitle, a thumbnail and, in selection
 * mode, a checkbox. Names that isVideoExtension accepts show an action button and fetch a
 * thumbnail through a fixed 150 by 150 GetThumbImage request. Other rows do the same or decode a
 * local file, depending on the first item's checked flag. Row taps go to ThumbSelectClickListener
 * and action-button taps to ThumbActionClickListener, each with the row position. Checkbox changes
 * reach the SelectionListener through ImageWallListCheckListener. setHandler and setListener are
 * optional; while the handler is unset, notifyHandler does nothing.
 */
package com.pelrelin.anfang.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.SelectionListener;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.image.fetch.ImageFetcher;
import com.pelrelin.anfang.image.fetch.ThumbRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.util.MediaFileHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ImageWallListAdapter extends BaseAdapter {

    private Context context;

    protected Resources resources;

    private ImageFetcher loader;

    private Handler handler;

    SelectionListener listener;

    /**
     * Set once, from the first item's checked flag; when true, non-video rows decode a local file
     * rather than request a thumbnail.
     */
    private boolean hasVideo;

    /**
     * Placeholders decoded once in the constructor and shared by every row: one for image rows,
     * one for video rows.
     */
    private Drawable imageDrawable = null;

    private Drawable videoDrawable = null;

    private ArrayList selectedItems = new ArrayList();

    private ListView listView;

    boolean selectionMode = false;

    /**
     * The caller's list, changed in place by setSelectionMode; listeners index into it by the
     * position captured at bind time.
     */
    ArrayList items;

    public ImageWallListAdapter(Context context, ArrayList list, ArrayList selectedList, ImageFetcher loader,
                                ListView listView) {
        this.context = context;
        this.items = list;
        this.loader = loader;
        this.resources = this.context.getResources();
        this.listView = listView;
        // list must not be empty, because get(0) throws otherwise.
        if (((ImageWallThumbsBean) list.get(0)).checked) {
            this.hasVideo = true;
        }
        this.imageDrawable = new BitmapDrawable(this.resources,  BitmapFactory.decodeStream(
                resources.openRawResource(R.drawable.image_small))) ;
        this.videoDrawable = new BitmapDrawable(this.resources,  BitmapFactory.decodeStream(
                resources.openRawResource(R.drawable.video_small))) ;
        this.selectedItems = selectedList;
    }

    /**
     * Same request shape as the grid adapter, but the size is fixed at 150 by 150 in the query
     * string.
     */
    private static NetworkRequest loadThumb(ThumbRequest thumbRequest) {
        NetworkRequest req = null;
        try {
            String urlWithParams;
            urlWithParams = "path=" + URLEncoder.encode(thumbRequest.bean.getPath(), "UTF-8") + "&width=150&height=150";
            // Turns URLEncoder's '+' for a space into %20: "a b.jpg" becomes "a+b.jpg" and then
            // "a%20b.jpg".
            urlWithParams = urlWithParams.replace("+", "%20");
            req = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/GetThumbImage?", "GET", null,
                    urlWithParams);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return req;
    }

    public final void notifyHandler(int what, Object obj) {
        if (handler == null)
            return;

        // Attaches obj only when it is non-null, then sends the message to the handler set by
        // setHandler.
        Message msg = handler.obtainMessage(3);
        if (obj != null) {
            msg.obj = obj;
        }
        handler.sendMessage(msg);
    }

    public final void setHandler(Handler h) {
        this.handler = h;
    }

    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public final void setSelectionMode(boolean selectionMode, boolean gridViewShowsSelection) {
        this.selectionMode = selectionMode;

        // With gridViewShowsSelection set, entering selection mode removes the selected entries
        // from items, and leaving it appends them at the end; without it, items is untouched.
        if (gridViewShowsSelection && this.selectionMode) {
            items.removeAll(this.selectedItems);
        } else if (gridViewShowsSelection) {
            items.addAll(this.selectedItems);
        }

        // Rows are rebound so their listeners capture positions in the changed list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageWallViewHolder holder = null;
        if (null == convertView) {
            holder = new ImageWallViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.image_wall_thumb_list_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ImageWallViewHolder) convertView.getTag();
        }
        // Every view is looked up again on each bind, whether the row is new or recycled.
        holder.thumbImage = (ImageView) convertView.findViewById(R.id.image_view);
        holder.titleText = (TextView) convertView.findViewById(R.id.image_float_layer);
        holder.actionButton = (ImageButton) convertView.findViewById(R.id.video_list_button_layer);
        holder.titleText.setTextColor(Color.WHITE);
        holder.titleText.setText(((ImageWallThumbsBean) items.get(position)).getSubtitle());
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.thumb_select_check_box);
        holder.container = (LinearLayout) convertView.findViewById(R.id.single_camera_info_item_lin);
        // Attached before setChecked, so restoring a recycled box to a different state runs it and
        // notifies the selection listener.
        holder.checkBox.setOnCheckedChangeListener(new ImageWallListCheckListener(this, position));
        if (this.selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(((ImageWallThumbsBean) items.get(position)).flagged);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.checkBox.setFocusable(this.selectionMode);
        // Each bind replaces the row's tap listener so it carries the current position.
        holder.container.setOnClickListener(new ThumbSelectClickListener(this, position));
        ImageWallThumbsBean fis = (ImageWallThumbsBean) items.get(position);
        // Hidden by default and shown again only in the video branch, because the row may be
        // recycled from a video item.
        holder.actionButton.setVisibility(View.GONE);

        ImageButton actionButton = holder.actionButton;
        ImageView thumbView = holder.thumbImage;
        // The video placeholder is shown first, then the fetcher is asked for the thumbnail keyed
        // by the request URL stored on the bean; if that fails the placeholder stays.
        if (CommonUtils.isVideoExtension((((ImageWallThumbsBean) items.get(position)).getName()))) {
            thumbView.setImageDrawable(this.videoDrawable);
            if (((ImageWallThumbsBean) items.get(position)).pageIndex == 0) {
                holder.titleText.setTextColor(Color.RED);
            }
            actionButton.setVisibility(View.VISIBLE);
            ThumbRequest thumbRequest = new ThumbRequest(fis);
            NetworkRequest request = loadThumb(thumbRequest);
            fis.setCategory(request);
            fis.setAuthor(request.getFullUrl());
            if (!loader.bindThumb(((ImageWallThumbsBean) items.get(position)).getAuthor(), holder.thumbImage)) {
                thumbView.setImageDrawable(videoDrawable);
            }
            // The action button gets its own listener with the current position.
            actionButton.setOnClickListener(new ThumbActionClickListener(this, position));
        } else {
            if (thumbView != null) {
                if (((ImageWallThumbsBean) items.get(position)).pageIndex == 0) {
                    holder.titleText.setTextColor(Color.RED);
                }

                // decodeScaledBitmap reads the bean's description path for a 450 by 450 target,
                // and a null result falls back to the image placeholder. Nothing here catches an
                // exception from it, so one would propagate out of getView.
                if (hasVideo) {
                    Bitmap myBitmap = MediaFileHelper.decodeScaledBitmap(
                            ((ImageWallThumbsBean) items.get(position)).getDescription(), 450, 450);
                    if (myBitmap != null) {
                        Drawable drawable = new BitmapDrawable(myBitmap);
                        thumbView.setImageDrawable(drawable);
                    } else {
                        thumbView.setImageDrawable(imageDrawable);
                    }

                } else {
                    // Requests the thumbnail and keys the cache lookup by its full URL, falling
                    // back to the image placeholder.
                    ThumbRequest thumbRequest = new ThumbRequest(fis);
                    NetworkRequest request = loadThumb(thumbRequest);
                    fis.setCategory(request);
                    fis.setAuthor(request.getFullUrl());
                    if (!loader.bindThumb(((ImageWallThumbsBean) items.get(position)).getAuthor(), holder.thumbImage)) {
                        thumbView.setImageDrawable(imageDrawable);
                    }
                    LogHelper.logDebug(ImageWallListAdapter.class, "directly hint memory : "
                            + ((ImageWallThumbsBean) items.get(position)).getAuthor());
                }
            }
        }
        LogHelper.logDebug(ImageWallListAdapter.class, "getView convertView:" + convertView);
        return convertView;
    }
}
