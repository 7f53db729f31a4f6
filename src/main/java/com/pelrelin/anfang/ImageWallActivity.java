/*
 * Shows one folder's media thumbnails, either from the local path or from the server in pages of
 * pageSize, as a grid or a list, with batch delete and batch download. onCreate reads the folder
 * details from the intent extras and ends in reloadItems, which either lists local thumbnails at
 * once or starts ThumbListLoadThread. Loaded results come back through uiHandler and helper
 * listeners that call appendItems, setNoMore, disableLoading and showItems on the UI thread. items
 * and pendingItems are shared by both adapters, and selectedItems holds what the current batch
 * action will act on. The grid/list choice is kept in SharedPreferences when the screen closes,
 * and the updated counts go back to the caller.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.adapter.ImageWallGridAdapter;
import com.pelrelin.anfang.adapter.ImageWallListAdapter;
import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.common.GalleryThumbPullToRefreshView;
import com.pelrelin.anfang.common.PullToRefreshView;
import com.pelrelin.anfang.download.MediaDownloadManager;
import com.pelrelin.anfang.download.DownloadItem;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.network.PenetrateDetector;
import com.pelrelin.anfang.util.AuthException;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.util.MediaFileHelper;
import com.pelrelin.anfang.util.MediaTypes;
import com.pelrelin.anfang.util.TokenManager;
import com.pelrelin.anfang.util.image.ImageCacheParams;
import com.pelrelin.anfang.image.fetch.ImageFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

public class ImageWallActivity extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Number of thumbnails asked for per server request; loadMore asks for the next page starting
     * at the current item count.
     */
    private final int pageSize = 72;

    public static int sequence = 0;
    Context activityContext;

    ImageFetcher imageFetcher;

    /**
     * Base thumbnail size in pixels, used both to size fetched bitmaps and to work out the column
     * count.
     */
    private int thumbSizeDefaultWidth = 150;
    private int thumbSizeDefaultHeight = 150;
    int firstVisibleItem;
    int visibleItemCount;
    private int screenWidth;
    /**
     * Counts to subtract from imageCount/videoCount on the next updateCountText call, which then
     * resets them to zero.
     */
    int addedImages = 0;
    int addedVideos = 0;

    /**
     * SharedPreferences file and key that hold whether the list view (true) or the grid (false)
     * was last chosen; read in onCreate, written in saveAndFinish.
     */
    private String prefName = "ImageWallListStatus";
    private String prefKey = "isImageWallIsList";
    
    /**
     * Raw list of ImageWallThumbsBean shown by whichever adapter is active; reloadItems clears it,
     * and in local mode replaces it with a new list.
     */
    public ArrayList items;

    GridView imageWallGridView;
    
    /**
     * Attached only for remote folders so that scrolling can drive paging; local folders get a
     * null listener in showItems.
     */
    private final AbsListView.OnScrollListener scrollListener = new ImageWallScrollListener(this);

    /**
     * Background loader for thumbnail pages; startThumbLoading does not start a second one while
     * this one is alive.
     */
    private Thread loadThread;

    private int imageCount;
    private int videoCount;
    private int position;

    private TextView countText;
    private LinearLayout bottomBar;
    private Button batchCancelButton;
    Button batchDeleteButton;
    private ImageButton returnButton;
    private ImageButton refreshButton;
    private ImageButton moreButton;
    private Button selectAllButton;

    PopupWindow morePopup;
    private ProgressDialog progressDialog;

    /**
     * Beans from the first image entry of a page onward, kept at the tail of items by appendItems
     * and handed to both adapters; a non-empty list makes loadMore refuse paging in download mode.
     */
    public ArrayList pendingItems = new ArrayList();

    TextView emptyText;
    PullToRefreshView mPullToRefreshView;
    GalleryThumbPullToRefreshView mGalleryThumbPullToRefreshView;

    String date;
    private int imageNumColumn;
    ImageWallListAdapter listAdapter;
    ImageWallGridAdapter gridAdapter;

    private String dateFolderInfo;

    /**
     * Beans picked during a batch action; startBatchAction replaces it with a new empty list, and
     * the delete/download dialogs receive this same list object.
     */
    ArrayList selectedItems;

    /**
     * Set by setNoMore once the server has no further pages; reset by reloadItems.
     */
    boolean hasNoMore = false;

    boolean isListView;
    boolean isLocal = false;

    ListView imageWallListView;

    private int orientation;
    private String path;
    /**
     * True while the batch bar downloads instead of deletes; passed to the adapters' selection
     * mode and checked by loadMore.
     */
    boolean isDownloadMode = false;

    /**
     * Receives results posted from loader and worker threads through sendUiMessage.
     */
    public Handler uiHandler = new ImageWallHandler(this);

    /**
     * Loading flag, true from reloadItems (and again in onPause) until disableLoading clears it.
     */
    boolean curLoading = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The custom title must be requested before setContentView and its layout set after it, or
        // the title bar views found below would not exist.
        super.onCreate(savedInstanceState);
        activityContext = this;
        
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.image_wall_thumb);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.setting_title);

        MyApplication.getInstance().registerActivity(this);
        
        // getExtras() must be non-null here; the caller is expected to always supply these keys,
        // and missing ints read as 0.
        isLocal = getIntent().getExtras().getBoolean("isLocal");
        path = getIntent().getExtras().getString("path");
        date = getIntent().getExtras().getString("date");
        LogHelper.logDebug(ImageWallActivity.class, "mPath:"+path+",date:"+date+",datefolderinfo:"+dateFolderInfo);
        imageCount = getIntent().getExtras().getInt("imageCount");
        videoCount = getIntent().getExtras().getInt("videoCount");
        position = getIntent().getExtras().getInt("position");
        
        final TextView title = (TextView) findViewById(R.id.topbar_title);
        title.setText(date);

        returnButton = (ImageButton) findViewById(R.id.topbar_return);
        returnButton.setVisibility(View.VISIBLE);
        refreshButton = (ImageButton) findViewById(R.id.topbar_refresh);
        refreshButton.setVisibility(View.VISIBLE);
        moreButton = (ImageButton) findViewById(R.id.topbar_more);
        moreButton.setVisibility(View.VISIBLE);

        returnButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        
        selectAllButton = (Button)findViewById(R.id.topbar_select_all);
        selectAllButton.setOnClickListener(this);

        // Mode 0 is the private mode; when no value has been saved yet the grid is used.
        isListView = getSharedPreferences(prefName, 0).getBoolean(prefKey, false);

        orientation = getResources().getConfiguration().orientation;

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mGalleryThumbPullToRefreshView = (GalleryThumbPullToRefreshView)findViewById(R.id.gallery_pull_refresh_view);
        // The two pull-to-refresh containers wrap the grid and the list; each gets its own header
        // and footer listeners, and showItems shows only the one that matches the current view
        // mode.
        mGalleryThumbPullToRefreshView.setOnFooterRefreshListener(new ImageWallRefreshCallback(this));
        mGalleryThumbPullToRefreshView.setOnHeaderRefreshListener(new ImageWallActionCallback(this));
        mPullToRefreshView.setOnFooterRefreshListener(new ImageWallRefreshListener(this));
        mPullToRefreshView.setOnHeaderRefreshListener(new ImageWallGalleryCallback(this));

        emptyText = (TextView) findViewById(R.id.image_wall_empty_txt);

        bottomBar = (LinearLayout) findViewById(R.id.image_wall_buttom_bar);
        batchCancelButton = (Button) findViewById(R.id.image_wall_batch_cancel);
        batchCancelButton.setOnClickListener(this);
        batchDeleteButton = (Button) findViewById(R.id.image_wall_batch_delete);
        batchDeleteButton.setOnClickListener(this);

        countText = (TextView) findViewById(R.id.date_folder_info_txt);
        // Called with addedImages/addedVideos still at zero, so this only formats the counts taken
        // from the intent.
        updateCountText(activityContext, date);

        final ImageCacheParams cacheParams = new ImageCacheParams(activityContext, "thumbs");
        // Lets the thumbnail memory cache use 30 percent of the available memory.
        cacheParams.setMemoryCachePercent(0.3f);

        imageFetcher = new ImageFetcher(activityContext, thumbSizeDefaultHeight, thumbSizeDefaultWidth, null);
        imageFetcher.setLoadingImage(R.drawable.empty_photo);
        imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

        imageWallGridView = (GridView) findViewById(R.id.grid_view_gallery);
        screenWidth = getScreenWidth();
        // Integer division: a 720-pixel-wide screen gives 720 / 150 = 4 columns, with the leftover
        // pixels unused.
        imageNumColumn = screenWidth / thumbSizeDefaultWidth;
        LogHelper.logDebug(ImageWallActivity.class, "numColumn:"+imageNumColumn);
        imageWallGridView.setNumColumns(imageNumColumn);
        imageWallListView = (ListView) findViewById(R.id.image_wall_listview);

        items = new ArrayList();
        // The dialog shown here is dismissed by showItems, either right away for local folders or
        // after the loader thread reports back.
        showLoadingDialog(R.string.loading_img);
        reloadItems();
    }

    /**
     * Reuses the existing dialog if one is open and only swaps its message; the cancel listener
     * and flags are set only when a new dialog is built.
     */
    private void showLoadingDialog(int messageId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            String message = getString(messageId);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new ImageWallCancelListener(this));
            progressDialog.show();
        } else {
            progressDialog.setMessage(getString(messageId));
            progressDialog.show();
        }
    }

    /**
     * Subtracts the pending added counts and clamps at zero, e.g. imageCount 10 with addedImages 3
     * gives 7, and with addedImages 12 gives 0. Local folders show only the image count, remote
     * ones images and videos.
     */
    final void updateCountText(Context mContext, String date) {
        imageCount = imageCount - addedImages > 0 ? imageCount - addedImages : 0;
        videoCount = videoCount - addedVideos > 0 ? videoCount - addedVideos : 0;

        if (isLocal) {
            dateFolderInfo = String.format(mContext.getString(R.string.single_camera_data_image_info), imageCount);
        } else {
            dateFolderInfo = String.format(mContext.getString(R.string.single_camera_data_folder_info), imageCount,
                    videoCount);
        }
        countText.setText(String.format(getString(R.string.balank), date, dateFolderInfo));

        addedImages = 0;
        addedVideos = 0;
    }

    /**
     * Wraps obtain-and-send so that background threads can hand results to uiHandler; obj is
     * attached only when not null.
     */
    final void sendUiMessage(int what, Object obj) {
        Message message = uiHandler.obtainMessage(what);
        if (obj != null) {
            message.obj = obj;
        }
        uiHandler.sendMessage(message);
    }

    /**
     * Dropping the reference makes the next press of the more button build the popup again, so its
     * label matches the current view mode.
     */
    final void clearMorePopup() {
        morePopup = null;
    }

    final void showToast(String message) {
        Toast.makeText(activityContext, message, Toast.LENGTH_LONG).show();
    }

    // Items from the first pending one on are kept in pendingItems and always stay at the end of the list.
    final void appendItems(ArrayList list) {
        // Removes the old pending tail first so that, after the new page's leading non-image
        // entries are added, the whole pending list can be put back at the end with no duplicates.
        items.removeAll(pendingItems);
        int pendingIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            ImageWallThumbsBean bean = (ImageWallThumbsBean) list.get(i);
            // The scan stops at the first image name; that entry and every entry after it in this
            // page go to pendingItems instead of items.
            if (CommonUtils.isImageExtension(bean.getName())) {
                pendingIndex = i;
                break;
            }
            items.add(bean);
        }
        if (-1 != pendingIndex) {
            pendingItems.addAll(list.subList(pendingIndex, list.size()));
        }
        items.addAll(pendingItems);
    }

    final void exitBatchMode() {
        setBatchMode(false);
    }

    // Polls the server until the file operation has finished.
    final int checkOperateFileStatus(final String id) {
        final String GET_OPERATE_FILE_STATUS = "/GetOperateFileStatus?";
        int status = -1;
        String params = "id=" + id;
        NetworkRequest request = NetworkFactory.getInstance().createRequest(NetworkFactory.baseUrl, GET_OPERATE_FILE_STATUS,
                "GET", null, params);
        try {
            String result = NetworkClient.fetchString(request);
            if (result == null || result.length() == 0) {
                status = 1;
            } else {
                LogHelper.logDebug(SingleCameraFolderActivity.class, result);
                JSONObject object = new JSONObject(result);
                if (1 == object.getInt("finished")) {
                    if (1 != object.getInt("success")) {
                        status = 10016;
                    }
                } else {
                    // While finished is not 1 it waits one second and calls itself again; a server
                    // that never finishes keeps the thread in this loop, with one more stack frame
                    // per second.
                    Thread.sleep(1000);
                    status = checkOperateFileStatus(id);
                }
            }
        } catch (Exception e) {
            LogHelper.logDebug(SingleCameraFolderActivity.class, "CreateFileShareThread Exception");
            e.printStackTrace();
            status = 10001;
        }
        return status;
    }

    /**
     * Videos are played by an external player only when the penetrate mode is 1; otherwise the
     * user is offered a download. Every other item opens MediaDetailActivity with request code 11,
     * which onActivityResult matches.
     */
    final void openItem(int position) {
        final Intent intent = new Intent();
        if (CommonUtils.isVideoExtension(((ImageWallThumbsBean)items.get(position)).getName())) {
            if (PenetrateDetector.getPenetrateMode() != 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.common_prompt_title)
                        .setMessage(getString(R.string.network_not_allow_play))
                        .setPositiveButton(R.string.download, new ImageWallDownloadClickListener(this, position))
                        .setNegativeButton(R.string.cancel, null);
                builder.show();
            } else {
                String fullPath = ((ImageWallThumbsBean)items.get(position)).getPath();
                String baseUrl = ((ImageWallThumbsBean)items.get(position)).getCategory().getHost();
                // When a token refresh is flagged, the token and client id are appended to the
                // path; if fetching a new token fails the error is only printed and the value is
                // appended as it is.
                if (TokenManager.getInstance().isRefreshRequested()) {
                	String token = TokenManager.getInstance().getToken();
                    if (TextUtils.isEmpty(token)) {
                        try {
                            token = TokenManager.getInstance().fetchAccessToken();
                        } catch (AuthException e) {
                            e.printStackTrace();
                        }
                    }
                    fullPath += "&token_id=" + token + "&client_id=" + TokenManager.clientId;
                }
                String url = baseUrl + "/mediaPlay?path=" + fullPath;
                String name = ((ImageWallThumbsBean)items.get(position)).getName();
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name);
                // The MIME type is looked up from the full file name and then passed through
                // MediaTypes.fixMimeType with the same name.
                mime = MediaTypes.fixMimeType(mime, name);

                Intent mediaIntent = new Intent();
                mediaIntent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(NetworkRequest.route(url));
                mediaIntent.setDataAndType(uri, mime);
                this.startActivity(mediaIntent);
            }
        } else {
            intent.setClass(activityContext, MediaDetailActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("list_position", position);
            intent.putExtra("deliver_id", "thumb_list_to_image");
            intent.putExtra("imageCount", imageCount);
            intent.putExtra("videoCount", videoCount);
            // The whole item list is passed through TempDataStore under the same key given as
            // deliver_id, so the detail screen can look it up; list_position indexes into that
            // list.
            TempDataStore.putValue("thumb_list_to_image", items);
            this.startActivityForResult(intent, 11);
        }
    }

    /**
     * Shows the deleting dialog, then deletes on a worker thread, local files or server files
     * depending on isLocal; the thread reports back through uiHandler.
     */
    final void deleteItems(ArrayList list) {
        showLoadingDialog(R.string.deleting);
        if (isLocal) {
            new DeleteLocalBatchFolderThread(this, list).start();
        } else {
            new DeleteBatchImageThread(this, list).start();
        }
    }

    final void disableLoading() {
        curLoading = false;
    }

    /**
     * Toggles only the active adapter, so listAdapter or gridAdapter must already exist for the
     * current mode. Leaving batch mode also restores the delete label that batch download
     * replaced.
     */
    private void setBatchMode(boolean isBatch) {
        if (isBatch) {
            if (isListView) {
                listAdapter.setSelectionMode(true, isDownloadMode);
            } else {
                gridAdapter.setSelectionMode(true, isDownloadMode);
            }
            refreshButton.setEnabled(false);
            refreshButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            moreButton.setEnabled(false);
            selectAllButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            if (isListView) {
                listAdapter.setSelectionMode(false, isDownloadMode);
            } else {
                gridAdapter.setSelectionMode(false, isDownloadMode);
            }
            batchDeleteButton.setText(getString(R.string.common_delete_button));
            refreshButton.setEnabled(true);
            refreshButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setEnabled(true);
            selectAllButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Queues one download per bean: the bean path is the download source, its size the expected
     * length, and its image URL value the file name.
     */
    final void addDownloadTasks(ArrayList list) {
        MediaDownloadManager queue = MediaDownloadManager.getInstance();
        for (int i = 0; i < list.size(); i++) {
            ImageWallThumbsBean bean = (ImageWallThumbsBean) list.get(i);
            String filePath = bean.getPath();
            long size = bean.getSize();
            String fileId = bean.getImageUrl();
            DownloadItem task = new DownloadItem(filePath);
            task.setFileSize(size);
            task.setFileName(fileId);
            queue.addTask(task);
        }
    }

    final void setNoMore() {
        hasNoMore = true;
    }

    /**
     * Clears both item lists and the paging flags before loading, so a refresh always starts from
     * offset 0.
     */
    final void reloadItems() {
        items.clear();
        pendingItems.clear();
        curLoading = true;
        hasNoMore = false;
        if (isLocal) {
        	showLoadingDialog(R.string.loading_img);
			items.clear();
			// Local listing runs on the UI thread and returns a new list; it is reversed before
			// display, and showItems dismisses the dialog shown just above.
			items = MediaFileHelper.listImageThumbs(path);
			Collections.reverse(items);
			showItems();
        } else {
        	startThumbLoading();
        }
    }

    /**
     * An empty list hides every content view and shows the empty text. Otherwise a new adapter is
     * built on the shared items and pendingItems each time, so toggling modes or reloading always
     * binds fresh data.
     */
    final void showItems() {
        dismissLoadingDialog();
        if (items.size() == 0) {
            imageWallGridView.setVisibility(View.GONE);
            imageWallListView.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.GONE);
            mGalleryThumbPullToRefreshView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.get_today_files_thumb_list_zero));
        } else {
            emptyText.setVisibility(View.GONE);
            if (isListView) {
                listAdapter = new ImageWallListAdapter(activityContext, items, pendingItems, imageFetcher, imageWallListView);
                listAdapter.setHandler(uiHandler);
                imageWallListView.setAdapter(listAdapter);
                if (isLocal) {
                    imageWallListView.setOnScrollListener(null);
                } else {
                    imageWallListView.setOnScrollListener(scrollListener);
                }
                imageWallListView.setOnItemClickListener(this);
                imageWallGridView.setVisibility(View.GONE);
                mGalleryThumbPullToRefreshView.setVisibility(View.GONE);
                mPullToRefreshView.setVisibility(View.VISIBLE);
                imageWallListView.setVisibility(View.VISIBLE);
            } else {
                final int spaceWidth = getResources().getDimensionPixelSize(R.dimen.space_with);
                final int screenWidth = getScreenWidth();
                // Uses the same 150-pixel width as onCreate, so the column count matches what was
                // set on the grid there.
                final int columnCount = screenWidth / 150;
                gridAdapter = new ImageWallGridAdapter(activityContext, items, pendingItems, imageFetcher,
                        imageWallGridView, spaceWidth);
                gridAdapter.setHandler(uiHandler);
                gridAdapter.setItemSize(screenWidth, columnCount);
                imageWallGridView.setAdapter(gridAdapter);
                if (isLocal) {
                    imageWallGridView.setOnScrollListener(null);
                } else {
                    imageWallGridView.setOnScrollListener(scrollListener);
                }
                imageWallListView.setVisibility(View.GONE);
                mPullToRefreshView.setVisibility(View.GONE);
                imageWallGridView.setVisibility(View.VISIBLE);
                mGalleryThumbPullToRefreshView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Saves the view mode with a synchronous commit, then returns the possibly updated counts and
     * the caller's position in the launching intent.
     */
    private void saveAndFinish() {
        final SharedPreferences pref = getSharedPreferences(prefName, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(prefKey, isListView);
        edit.commit();
        final Intent intent = getIntent();
        
        intent.putExtra("isLocal", isLocal);
        intent.putExtra("imageCount", imageCount);
        intent.putExtra("videoCount", videoCount);
        intent.putExtra("position", position);
        ImageWallActivity.this.setResult(Activity.RESULT_OK, intent);
        ImageWallActivity.this.finish();
    }

    final void startThumbLoading() {
        // A load already in progress is left to finish; the refresh request is dropped, not
        // queued.
        if (loadThread == null || !loadThread.isAlive()) {
            emptyText.setVisibility(View.GONE);
            imageWallGridView.setVisibility(View.GONE);
        	mGalleryThumbPullToRefreshView.setVisibility(View.GONE);
        	mPullToRefreshView.setVisibility(View.GONE);
            showLoadingDialog(R.string.loading_img);
            // Paging by scroll is turned off while the first page loads; showItems sets the
            // listener again for remote folders.
            imageWallGridView.setOnScrollListener(null);
            final String where = path;
            // Offset 0 with append false, while loadMore passes the current size with append true.
            loadThread = new ThumbListLoadThread(this, where, 0, pageSize, false);
            loadThread.start();
        }
    }
    
    /**
     * Width in pixels of the default display in its current orientation.
     */
    private int getScreenWidth() {
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Nulling the field makes the next showLoadingDialog build a new dialog with its cancel
     * listener.
     */
    final void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    /**
     * Starts selection on the active adapter and gives it a listener that records picks;
     * selectedItems must be created here before the listener or the select-all button can use it.
     */
    private void startBatchAction() {
        setBatchMode(true);
        selectedItems = new ArrayList();
        ImageWallSelectionListener selectionListener = new ImageWallSelectionListener(this);
        if (isListView) {
            listAdapter.setSelectionMode(true, isDownloadMode);
            listAdapter.setListener(selectionListener);
        } else {
            gridAdapter.setSelectionMode(true, isDownloadMode);
            gridAdapter.setListener(selectionListener);
        }
    }    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.batch_download_lin:
            isDownloadMode = true;
            // Assumes the popup exists, since these rows are only clickable inside it.
            morePopup.dismiss();
            if (items.size() != 0) {
                // Clears flags left from an earlier batch so that old picks do not show as
                // selected in the new one.
                if(selectedItems != null) {
                    Iterator it = selectedItems.iterator();
                    while (it.hasNext()) {
                        final ImageWallThumbsBean item = (ImageWallThumbsBean)it.next();
                        item.flagged = false;
                    }
                    selectedItems.clear();
                }
                // The bottom bar's action button doubles as the download button;
                // setBatchMode(false) sets its label back to delete.
                batchDeleteButton.setText(R.string.button_download);
                startBatchAction();
            }
            break;
        case R.id.batch_delete_lin:
            isDownloadMode = false;
            morePopup.dismiss();
            if (selectedItems != null) {
                Iterator it = selectedItems.iterator();
                while (it.hasNext()) {
                    final ImageWallThumbsBean item = (ImageWallThumbsBean)it.next();
                    item.flagged = false;
                }
                selectedItems.clear();
            }
            // With no items, batch mode is not entered, though the earlier selection has already
            // been cleared.
            if (items.size() != 0) {
                startBatchAction();
            }
            break;
        case R.id.thumb_show_lin:
            // Stops queued thumbnail work started for the old view, then rebuilds the adapter for
            // the new mode.
            isListView = !isListView;            
            imageFetcher.stopLoadThread();
            imageFetcher.setExitTasksEarly(true);
            imageFetcher.clearTasks();
            imageFetcher.setExitTasksEarly(false);
            showItems();
            morePopup.dismiss();
            break;
        case R.id.topbar_more:
            // First press builds the popup and falls through to show it; a press while it is
            // showing only dismisses it; a press while it exists but is hidden shows it again.
            if (morePopup == null) {
                final LayoutInflater inflater = LayoutInflater.from(activityContext);
                final LinearLayout layout = (LinearLayout) inflater
                        .inflate(R.layout.popowindow_files_more_layout, null);
                LinearLayout thumbShowButton = (LinearLayout) layout.findViewById(R.id.thumb_show_lin);
                thumbShowButton.setOnClickListener(this);
                
                TextView thumbShowText = (TextView) layout.findViewById(R.id.thumb_show_txt);
                if (isListView) {
                    thumbShowText.setText(getString(R.string.thumb_wallshow));
                } else {
                    thumbShowText.setText(getString(R.string.thumb_list_show));
                }
                
                layout.findViewById(R.id.batch_delete_lin).setOnClickListener(this);
                LinearLayout batchDownloadLayouytLinearLayout = (LinearLayout)layout.findViewById(R.id.batch_download_lin);
                // Batch download is hidden for local folders, since their files are already on the
                // device.
                if(isLocal) {
                	batchDownloadLayouytLinearLayout.setVisibility(View.GONE);
                }
                batchDownloadLayouytLinearLayout.setOnClickListener(this);

                morePopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A background drawable is set so that outside touches and the back key can
                // dismiss the popup.
                morePopup.setBackgroundDrawable(new BitmapDrawable());
                morePopup.setOutsideTouchable(true);
            } else if (morePopup != null && morePopup.isShowing()) {
            	// Only the grid adapter's selection mode is switched off here, so gridAdapter must
            	// exist for this branch.
            	gridAdapter.setSelectionMode(false, isDownloadMode);
            	morePopup.dismiss();
            	break;
			}
            // Shifted 250 pixels left of the more button so the popup stays on screen near the
            // right edge.
            morePopup.showAsDropDown(v, -250, 10);
            morePopup.setOnDismissListener(new ImageWallPopupDismissListener(this));
            break;
        case R.id.topbar_return:            
            saveAndFinish();
            break;
        case R.id.topbar_refresh:            
            reloadItems();
            break;
        case R.id.image_wall_batch_cancel:
            setBatchMode(false);
            // Clears the flags on every item; selectedItems keeps its entries until
            // startBatchAction replaces the list.
            Iterator it = items.iterator();
            while (it.hasNext()) {
                final ImageWallThumbsBean item = (ImageWallThumbsBean)it.next();
                item.flagged = false;
            }
            break;
        case R.id.image_wall_batch_delete:
            // Remote actions do nothing without a network connection, and no message is shown to
            // the user.
            if (!isLocal && !CommonUtils.isNetworkAvailable(activityContext)) {
                break;
            } else if (selectedItems != null && selectedItems.size() > 0) {
                if (isDownloadMode) {            	
                    final ArrayList downloadItems = selectedItems;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.common_prompt_title)
                            .setMessage(getString(R.string.confire_download_all_msg))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok,
                                    new ImageWallDownloadConfirmListener(this, downloadItems));
                    builder.show();
                } else {
                    final ArrayList deleteItems = selectedItems;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.common_delete_button)
                            .setMessage(getString(R.string.confire_delete_all_msg))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok,
                                    new ImageWallDeleteConfirmListener(this, deleteItems));
                    builder.show();
                }
            }
            break;
        case R.id.topbar_select_all:
            // Cleared first so that pressing select-all twice does not add each bean twice.
            // selectedItems exists here because this button is shown by setBatchMode(true), which
            // startBatchAction calls just before creating the list.
            selectedItems.clear();
            Iterator localIterator = items.iterator();
            while (localIterator.hasNext()) {
                ImageWallThumbsBean localThumbsBean = (ImageWallThumbsBean) localIterator.next();
                localThumbsBean.flagged = true;
                selectedItems.add(localThumbsBean);
            }
            if (isListView) {
                listAdapter.notifyDataSetChanged();
            } else
                gridAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    /**
     * The footer refresh ends at once when no more pages exist, or in download mode while pending
     * items remain; otherwise the next page starts at items.size(), which includes the pending
     * tail.
     */
    protected final void loadMore() {
        if (hasNoMore) {
        	mPullToRefreshView.onFooterRefreshComplete();
        	mGalleryThumbPullToRefreshView.onFooterRefreshComplete();
            Toast.makeText(ImageWallActivity.this, R.string.gallery_thumb_no_more_picture, Toast.LENGTH_LONG).show();
        } else if (items != null) {
            // Paging is blocked in download mode while pending entries are present, so the
            // selection being built is not changed under the user.
            if (isDownloadMode && pendingItems.size() > 0) {
            	mPullToRefreshView.onFooterRefreshComplete();
            	mGalleryThumbPullToRefreshView.onFooterRefreshComplete();
                Toast.makeText(ImageWallActivity.this, R.string.gallery_thumb_no_more_picture, Toast.LENGTH_LONG).show();
            } else {
                String where = path;
                // Unlike startThumbLoading, no check for a live loader is made here, so calls
                // close together can start overlapping loads.
                loadThread = new ThumbListLoadThread(this, where, items.size(), pageSize, true);
                loadThread.start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case Activity.RESULT_OK:
            // Only request 11, the detail screen, sends back new counts; any RESULT_OK still
            // refreshes the count text.
            if (requestCode == 11) {
                int imagecountAfter = data.getExtras().getInt("imagecount");
                int videocountAfter = data.getExtras().getInt("videocount");
                imageCount = imagecountAfter;
                videoCount = videocountAfter;
            }
            updateCountText(activityContext, date);
            // A returned position of 0, or the default -1 when the extra is missing, removes
            // nothing; only the grid adapter is told that the data changed.
            int position = data.getIntExtra("position", -1);
            LogHelper.logDebug(ImageWallActivity.class, "onActivityResult---position:"+position);
            if (position > 0) {
                items.remove(position);
                gridAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the view mode and sets the result before the default back handling runs.
        saveAndFinish();        
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the image fetcher's resources before unregistering from the application's
        // activity list.
        imageFetcher.onDestroy();
        MyApplication.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        openItem(paramInt);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the pause set in onPause and redraws both adapters so their thumbnails load
        // again.
        imageFetcher.setPauseWork(false);
        if (gridAdapter != null) {
        	gridAdapter.notifyDataSetChanged();
        }
        if (listAdapter != null) {
        	listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.logDebug(ImageWallActivity.class, "onpause");        
        // Stops the fetcher's loader and clears queued tasks while paused, so no thumbnail work
        // runs in the background.
        imageFetcher.stopLoadThread();
        curLoading = true;
        imageFetcher.setExitTasksEarly(false);
        imageFetcher.setPauseWork(true);        
        imageFetcher.clearTasks();
    }    
}
