/*
 * Pages full-screen through a media list handed over through TempDataStore under the "deliver_id"
 * extra. Each item gets a 1024×1024 GetThumbImage request that the ImageFetcher-backed pager
 * adapter can load. Deletes are confirmed through a dialog, then done either locally or on a
 * MediaDeleteThread. Outcomes come back as handler messages: 0 carries the deleted item and 1
 * carries an optional error text. handleMessage removes the item, refreshes the pager and title,
 * or returns when the list is empty. The image and video counts, lowered on each delete, go back
 * to the caller as the activity result on back or when the list runs out.
 */
package com.pelrelin.anfang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.update.BaseUpdateFragmentActivity;
import com.pelrelin.anfang.util.image.DisplayHelper;
import com.pelrelin.anfang.util.image.ImageCacheParams;
import com.pelrelin.anfang.image.fetch.ImageFetcher;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MediaDetailActivity extends BaseUpdateFragmentActivity implements View.OnClickListener {
  /**
   * 预加载
   */
  private final int offscreenPageLimit = 2;
  /**
   * Mirrors mediaList.size(). It is refreshed after each successful delete.
   */
  private int count;
  /**
   * 媒体列表
   */
  ArrayList mediaList;
  /**
   * Index of the shown item. updateTitle, the local delete and onActivityResult all read it.
   */
  public int position;

  /**
   * Sent as the width and height query parameters of every thumbnail request.
   */
  private int thumbWidth = 1024;
  private int thumbHeight = 1024;

  private int orientation;

  private MediaDetailHandler handler;
  private ProgressDialog progressDialog;

  private ImageButton returnButton, topDeleteButton;
  Button deleteButton;
  /**
   * 上下文对象
   */
  Context context;

  private String pathPrefix = "";
  private String date;

  private TextView titleView;
  private MediaDetailPagerAdapter pagerAdapter;
  private ImageFetcher imageLoader;

  private ViewPager pager;
  int imageCount, videoCount;


  /**
   * URLEncoder turns spaces into '+', and the replace turns them into %20. A literal '+' is
   * already encoded as %2B, so it is untouched. For example, path "a b.jpg" gives
   * "path=a%20b.jpg&width=1024&height=1024". On an encoding exception the method returns null.
   */
  private NetworkRequest createThumbRequest(ImageWallThumbsBean thumbBean) {
    NetworkRequest request = null;
    try {
      String params = "path=" + URLEncoder.encode(thumbBean.getPath(), "UTF-8") +
              "&width=" + thumbWidth +
              "&height=" + thumbHeight;
      params = params.replace("+", "%20");
      NetworkFactory.getInstance();
      request = NetworkFactory.createRequest(NetworkFactory.baseUrl, "/GetThumbImage?", "GET", null, params);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return request;
  }

  private void showProgress(int resid) {
    // One non-cancelable dialog is reused until dismissProgress nulls it.
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage(getString(R.string.delete_progress_bar_title));
      progressDialog.setCancelable(false);
    }
    progressDialog.show();
  }

  final void postMessage(int what, Object o) {
    Message msg = handler.obtainMessage(what);
    if (o != null) {
      msg.obj = o;
    }
    handler.sendMessage(msg);
  }

  // 删除确认对话框
  static void showDeleteDialog(MediaDetailActivity activity, int index) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // OK hands off to MediaDetailDeleteConfirmListener. Cancel only closes the dialog.
    builder.setTitle(R.string.video_delete_title)
            .setMessage(activity.getString(R.string.media_delete_yes_or_not))
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, new MediaDetailDeleteConfirmListener(activity));
    builder.show();
  }

  final void showToast(String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_LONG)
            .show();
  }

  /**
   * Hides the delete button whenever the title is refreshed. A checked item shows the date extra
   * with its subtitle. Any other item shows its timestamp as year-month-day hour:minute.
   */
  final void updateTitle() {
    ImageWallThumbsBean thumbBean = (ImageWallThumbsBean) mediaList.get(position);
    deleteButton.setVisibility(View.GONE);
    String title;
    if (thumbBean.checked) {
      title = String.format(getString(R.string.balank), this.date, thumbBean.getSubtitle());
    } else {
      title = new SimpleDateFormat("yyyy-MM-dd HH:mm")
              .format(thumbBean.getTimestamp());
    }
    titleView.setText(title);
  }


  /**
   * The caller reads the counts under "imagecount" and "videocount" with RESULT_OK, and then the
   * activity finishes.
   */
  final void returnResult() {
    Intent data = new Intent();
    data.putExtra("imagecount", this.imageCount);
    data.putExtra("videocount", this.videoCount);
    setResult(RESULT_OK, data);
    this.finish();
  }

  // 删除本地图片文件并通知删除成功
  static void deleteLocalFile(MediaDetailActivity activity) {
    activity.showProgress(R.string.delete_progress_bar_title);
    // The item's description is used as the local file path. The image count drops even when no
    // file exists. Message 0 then carries the same item so handleMessage removes it.
    File file = new File(((ImageWallThumbsBean) activity.mediaList.get(activity.position)).getDescription());
    if (file.exists()) {
      file.delete();
    }
    activity.imageCount--;
    activity.postMessage(0, activity.mediaList.get(activity.position));
  }

  private void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  // 在后台线程中删除
  static void startDeleteThread(MediaDetailActivity activity) {
    // The progress dialog opens before the thread starts. handleMessage dismisses it when a 0 or 1
    // message arrives.
    activity.showProgress(R.string.delete_progress_bar_title);
    new MediaDeleteThread(activity).start();
  }

  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        this.dismissProgress();
        String error = (String) msg.obj;
        // A failure with no text falls back to the generic delete-failed string.
        if (error == null) {
          error = getString(R.string.video_delete_failed);
        }
        showToast(error);
        break;
      case 0:
        this.dismissProgress();
        showToast(getString(R.string.video_delete_success));
        // Removes by object rather than by index, so the deleted item is taken out even if its
        // position has changed. Emptying the list returns the counts and closes the viewer.
        mediaList.remove(msg.obj);
        if (mediaList.size() == 0) {
          returnResult();
        } else {
          pagerAdapter.notifyDataSetChanged();
          this.count = mediaList.size();
          updateTitle();
        }
        break;
    }
  }

  public final ImageFetcher getImageLoader() {
    return imageLoader;
  }

  @Override
  public void onBackPressed() {
    // Sets the result before the default back handling runs.
    returnResult();
    super.onBackPressed();
  }

  @Override
  public void onClick(View v) {
    // Any click toggles the bottom delete button between shown and GONE.
    if (deleteButton.getVisibility() == View.GONE) {
      deleteButton.setVisibility(View.VISIBLE);
    } else {
      deleteButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.media_detail_pager);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
            R.layout.return_titlebar);

    this.context = this;

    // The date is used only in titles of checked items. The counts seed the values returned by
    // returnResult.
    this.date = getIntent().getExtras().getString("date");
    this.imageCount = getIntent().getExtras().getInt("imageCount");
    this.videoCount = getIntent().getExtras().getInt("videoCount");
    // 设置TopBar
    titleView = (TextView) findViewById(R.id.topbar_title);
    returnButton = (ImageButton) findViewById(R.id.topbar_return);
    returnButton.setVisibility(View.VISIBLE);
    returnButton.setOnClickListener(returnListener);
    // Reuses the refresh slot of the title bar as a hidden delete button. It shares deleteListener
    // with the bottom button.
    topDeleteButton = (ImageButton) findViewById(R.id.topbar_refresh);
    topDeleteButton.setImageResource(R.drawable.topbutton_delete_selector);
    topDeleteButton.setVisibility(View.GONE);
    topDeleteButton.setOnClickListener(deleteListener);
    deleteButton = (Button) findViewById(R.id.button_delete);
    deleteButton.setOnClickListener(deleteListener);
    deleteButton.setVisibility(View.GONE);

    orientation = getResources().getConfiguration().orientation;
    if (getResources().getBoolean(R.bool.only_protrait)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // Anything that is not an ArrayList ends the activity before the handler or loader exists.
    // Finishing inside onCreate skips onResume, and onDestroy tolerates the null loader.
    final Object obj = TempDataStore.takeValue(getIntent().getStringExtra("deliver_id"));
    if ((obj == null) || (!(obj instanceof ArrayList))) {
      finish();
      return;
    }
    mediaList = (ArrayList) obj;
    for (int i = 0; i < mediaList.size(); i++) {
      ImageWallThumbsBean thumbsBean = (ImageWallThumbsBean) mediaList.get(i);
      // Each bean's category holds its thumbnail request, built before the adapter sees the list.
      thumbsBean.setCategory(createThumbRequest(thumbsBean));
    }
    handler = new MediaDetailHandler(this);
    ImageCacheParams cacheParams = new ImageCacheParams(this, "images");
    // Gives the memory cache 10 percent of the available memory.
    cacheParams.setMemoryCachePercent(0.1f);
    DisplayHelper displayHelper = new DisplayHelper(this);
    imageLoader = new ImageFetcher(this, displayHelper.getWidth(), displayHelper.getHeight(), handler);
    imageLoader.setFailedImage(R.drawable.image_load_failed);
    imageLoader.addImageCache(this.getSupportFragmentManager(), cacheParams);
    imageLoader.setImageFadeIn(false);

    pagerAdapter = new MediaDetailPagerAdapter(this, getSupportFragmentManager(), mediaList);
    pager = (ViewPager) findViewById(R.id.pager);
    pager.setAdapter(pagerAdapter);
    pager.setOffscreenPageLimit(offscreenPageLimit);
    pager.addOnPageChangeListener(pageChangeListener);

    // -1 means the extra is absent. The pager then stays on its first page.
    this.position = getIntent().getIntExtra("list_position", -1);
    if (this.position != -1) {
      pager.setCurrentItem(this.position);
    }

    this.count = mediaList.size();
    updateTitle();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The player deleted the video at the returned position: it goes as the viewer's own delete.
    if (resultCode == RESULT_OK) {
      this.videoCount--;
      // If the result lacks "position", the current item is removed. videoCount drops before the
      // delete message is posted.
      postMessage(0, mediaList.get(data.getIntExtra("position", position)));
    }
  }

  @Override
  protected void onDestroy() {
    // The handler is dropped first, and the loader is shut down only if onCreate got far enough to
    // create it.
    this.handler = null;
    if (imageLoader != null) {
      imageLoader.onDestroy();
      imageLoader = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pauses background loading and writes the cache out. onResume lets loading continue.
    imageLoader.setPauseWork(true);
    imageLoader.flushCache();
  }

  @Override
  protected void onResume() {
    super.onResume();
    imageLoader.setPauseWork(false);
  }

  /**
   * Field initialisers run at construction, so these listeners exist before onCreate wires them to
   * views.
   */
  private View.OnClickListener returnListener = new MediaDetailClickListener(this);

  private View.OnClickListener deleteListener = new MediaDetailReloadClickListener(this);

  ViewPager.OnPageChangeListener pageChangeListener = new MediaDetailPageChangeListener(this);
}
