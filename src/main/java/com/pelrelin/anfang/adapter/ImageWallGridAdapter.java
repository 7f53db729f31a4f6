/*
 * Binds ImageWallThumbsBean items to square grid cells that show a subtitle and a thumbnail, plus
 * a checkbox in selection mode. Items whose name isVideoExtension accepts get a play button and a
 * GetThumbImage request. Other items get either the same request or, when the first item's checked
 * flag was set at construction, a bitmap decoded from the local path in the bean's description.
 * Each request's full URL is stored on the bean and is the key that ImageFetcher.bindThumb uses.
 * Cell, play-button and checkbox events go to listeners that read selectionMode, items and the
 * SelectionListener from here, or pass the position to the handler set by setHandler. setItemSize
 * must run before layout for cells to get a real square size.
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ImageWallGridAdapter extends BaseAdapter {

    private Context context;
    protected Resources resources;
    private ImageFetcher loader;
    private Handler handler;
    /**
     * Read by the check, click and select listeners; while null, selection changes are only stored
     * in the beans' flagged fields.
     */
    SelectionListener listener;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Gap in pixels between columns, taken out of the row width in setItemSize.
     */
    private final int columnSpacing;
    /**
     * Set once, from the first item's checked flag; when true, non-video thumbnails are decoded
     * from local files instead of requested.
     */
    private boolean decodeLocally;
    private Drawable emptyDrawable = null;
    private Drawable playDrawable = null;
    /**
     * Replaced by the caller's list in the constructor; setSelectionMode removes these entries
     * from items and adds them back.
     */
    private ArrayList selectedItems = new ArrayList();
    private GridView gridView;
    /**
     * Requested thumbnail size, sent as the width and height parameters in loadThumb.
     */
    private int thumbWidth = 150;
    private int thumbHeight = 150;

    /**
     * The cell listeners read this to choose between toggling selection and notifying the handler.
     */
    boolean selectionMode = false;
    /**
     * One LayoutParams object shared by every thumb, so a later setItemSize changes all cells as
     * they are laid out again.
     */
    private final FrameLayout.LayoutParams itemParams;

    /**
     * The caller's list, changed in place by setSelectionMode; the positions held by listeners
     * index into it.
     */
    ArrayList items;

    public ImageWallGridAdapter(Context context, ArrayList list, ArrayList selectedList, ImageFetcher loader,
                                GridView gv, int columnSpacing) {
        this.itemParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.items = list;
        this.loader = loader;
        this.columnSpacing = columnSpacing;
        this.resources = this.context.getResources();
        this.screenWidth = this.resources.getDisplayMetrics().widthPixels;
        this.screenHeight = this.resources.getDisplayMetrics().heightPixels;
        this.gridView = gv;
        // list must not be empty, because get(0) throws otherwise; only the first bean decides
        // decodeLocally for the whole adapter.
        if (((ImageWallThumbsBean) list.get(0)).checked) {
            this.decodeLocally = true;
        }
        // Both placeholders are decoded once here and shared by every cell.
        this.emptyDrawable = new BitmapDrawable(this.resources,  BitmapFactory.decodeStream(
                    resources.openRawResource(R.drawable.empty_photo))) ;
        this.playDrawable = new BitmapDrawable(this.resources,  BitmapFactory.decodeStream(
                    resources.openRawResource(R.drawable.defaultimage_play))) ;
        this.selectedItems = selectedList;
    }

    public final void setItemSize(int width, int column) {
        // Spacing fills column - 1 gaps and integer division drops the remainder: width 1080, 3
        // columns and spacing 10 give (1080 - 20) / 3 = 353 pixels, used for both sides.
        itemParams.width = ((width - columnSpacing * (column - 1)) / column);
        itemParams.height = itemParams.width;
    }

    public final void notifyHandler(int what, Object obj) {
        if (handler == null)
            return;

        // Obtains a message from the handler, attaches obj only when it is non-null, and sends it;
        // without a handler the method has already returned.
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

        // With gridViewShowsSelection set, entering selection mode removes every element equal to
        // a selected entry from items, and leaving it appends the selected entries at the end, so
        // they do not return to their old positions. Without that flag, items is left unchanged.
        if (gridViewShowsSelection && this.selectionMode) {
            items.removeAll(this.selectedItems);
        } else if (gridViewShowsSelection) {
            items.addAll(this.selectedItems);
        }
        // Rows must be rebound because their listeners hold positions in the list as it was before
        // the change.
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
        ImageWallGridViewHolder holder = null;
        if (null == convertView) {
            holder = new ImageWallGridViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.image_wall_thumb_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ImageWallGridViewHolder) convertView.getTag();
        }
        // The holder only travels in the tag; every view is looked up again on each bind.
        holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.single_camera_item);
        holder.thumb = (ImageView) convertView.findViewById(R.id.image_view);
        holder.playButton = (ImageButton) convertView.findViewById(R.id.video_button_layer);
        holder.titleView = (TextView) convertView.findViewById(R.id.image_float_layer);
        // Gives this thumb the shared square size set by setItemSize.
        holder.thumb.setLayoutParams(itemParams);
        holder.titleView.setTextColor(Color.WHITE);
        holder.titleView.setText(((ImageWallThumbsBean) items.get(position)).getSubtitle());
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.thumb_select_check_box);
        // New listeners capture the current position and replace those left on a recycled cell by
        // the item it showed before.
        holder.infoLayout.setOnClickListener(new ImageWallGridClickListener(this, position));
        holder.checkBox.setOnCheckedChangeListener(new ImageWallGridCheckListener(this, position));

        // The check listener is already attached, so a setChecked that changes a recycled box's
        // state also runs it, which writes the same flagged value and notifies the selection
        // listener.
        if (this.selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(((ImageWallThumbsBean) items.get(position)).flagged);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The checkbox takes focus only in selection mode.
        holder.checkBox.setFocusable(this.selectionMode);
        ImageWallThumbsBean fis = (ImageWallThumbsBean) items.get(position);
        // Hidden by default because a recycled cell may have shown a video; only the video branch
        // shows it again.
        holder.playButton.setVisibility(View.GONE);

        ImageView thumbView = holder.thumb;
        ImageButton vb = holder.playButton;
        CheckBox checkbox = holder.checkBox;

        // For video names, the play button and play image are shown first, and the fetched
        // thumbnail replaces them if the fetcher can bind one.
        if (CommonUtils.isVideoExtension(((ImageWallThumbsBean) items.get(position)).getName())) {
            vb.setVisibility(View.VISIBLE);
            thumbView.setImageResource(R.drawable.defaultimage_play);
            // Titles of beans whose pageIndex is 0 are drawn in red; all others keep the white set
            // above.
            if (((ImageWallThumbsBean) items.get(position)).pageIndex == 0) {
                holder.titleView.setTextColor(Color.RED);
            }
            // The request and its full URL are stored on the bean before the lookup, because
            // bindThumb takes that URL as its key; when it returns false the play placeholder
            // stays.
            ThumbRequest thumbRequest = new ThumbRequest(fis);
            NetworkRequest request = loadThumb(thumbRequest);
            fis.setCategory(request);
            fis.setAuthor(request.getFullUrl());
            if (!loader.bindThumb(((ImageWallThumbsBean) items.get(position)).getAuthor(), holder.thumb)) {
                thumbView.setImageDrawable(playDrawable);
            }

            LogHelper.logDebug(ImageWallGridAdapter.class, "directly hint memory : "
                    + ((ImageWallThumbsBean) items.get(position)).getAuthor());
            // Tapping the play button toggles selection like a cell tap, using the checkbox
            // captured at bind time.
            vb.setOnClickListener(new ImageWallGridSelectListener(this, position, checkbox));
        } else {
            if (thumbView != null) {
                if (((ImageWallThumbsBean) items.get(position)).pageIndex == 0) {
                    holder.titleView.setTextColor(Color.RED);
                }

                // Local decoding reads the file at the bean's description path instead of making a
                // network request.
                if (decodeLocally) {
                    try {
                        // Decodes the image scaled for a 450 by 450 target. A null result shows
                        // the empty placeholder. Any exception shows the load-failed image, which
                        // is decoded from resources again on each failure.
                        Bitmap myBitmap = MediaFileHelper.decodeScaledBitmap(
                                ((ImageWallThumbsBean) items.get(position)).getDescription(), 450, 450);
                        if (myBitmap != null) {
                            thumbView.setImageDrawable(new BitmapDrawable(myBitmap));
                        } else {
                            thumbView.setImageDrawable(emptyDrawable);
                        }
                    } catch (Exception e) {
                        thumbView.setImageDrawable(new BitmapDrawable(resources, BitmapFactory.decodeStream(
                                resources.openRawResource(R.drawable.image_load_failed))));
                    }
                } else {
                    // Same request and cache-key steps as the video branch, with the empty
                    // placeholder when bindThumb returns false.
                    ThumbRequest thumbRequest = new ThumbRequest(fis);
                    NetworkRequest request = loadThumb(thumbRequest);
                    fis.setCategory(request);
                    fis.setAuthor(request.getFullUrl());
                    if (!loader.bindThumb(((ImageWallThumbsBean) items.get(position)).getAuthor(), holder.thumb)) {
                        thumbView.setImageDrawable(emptyDrawable);
                    }
                    LogHelper.logDebug(ImageWallGridAdapter.class, "directly hint memory : "
                            + ((ImageWallThumbsBean) items.get(position)).getAuthor());
                }
            }
        }
        LogHelper.logDebug(ImageWallGridAdapter.class, "getView convertView:" + convertView);
        return convertView;
    }

    /**
     * Builds a GET request to the /GetThumbImage? endpoint on NetworkFactory.baseUrl, with the
     * bean's path URL-encoded as UTF-8 and the thumbWidth and thumbHeight sizes as query
     * parameters.
     */
    private NetworkRequest loadThumb(ThumbRequest thumbRequest) {
        NetworkRequest req = null;
        try {
            String urlWithParams;
            urlWithParams = "path=" + URLEncoder.encode(thumbRequest.bean.getPath(), "UTF-8") + "&width=" + thumbWidth
                    + "&height=" + thumbHeight;
            // URLEncoder encodes a space as '+', and this turns it into %20, while a literal '+'
            // in the path is already %2B: "/a b.jpg" becomes "%2Fa+b.jpg" and then "%2Fa%20b.jpg".
            urlWithParams = urlWithParams.replace("+", "%20");
            req = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, "/GetThumbImage?", "GET", null,
                    urlWithParams);

        } catch (UnsupportedEncodingException e) {
            // On this exception req stays null, and that null is returned.
            e.printStackTrace();
        }
        return req;
    }
}
