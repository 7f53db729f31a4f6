/*
 * Shows live video from a set of cameras picked with four buttons, and offers snapshots, an album,
 * camera settings and a reconnect from a popup. On resume it either shows the failure code the
 * activity was started with, or reloads: it starts SurfaceVideoCameraListThread, searches for
 * boxes, or restores the last selected camera from preferences. connectCameras fills the static
 * cameras and deviceInfos lists in the same order as cameraInfos, so one index names one device in
 * all three, and registers this activity as the IOTC listener of each camera. The listener
 * callbacks do no view work; they hand results to handler as messages. showLoading, showLive,
 * showLoadFailed and showNoCamera each make exactly one of four status layouts visible. onPause
 * unregisters the activity from every camera and interrupts the worker threads, so each resume
 * rebuilds the whole chain.
 */
package com.pelrelin.anfang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.PenetrateDetector;
import com.pelrelin.anfang.common.MyDigitalClock;
import com.pelrelin.anfang.common.AddCameraThread;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.common.ResolutionChooseDialog;
import com.pelrelin.anfang.common.ResolutionChooseListener;
import com.pelrelin.anfang.common.SearchCameraThread;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.util.ErrorCodeMapper;
import com.pelrelin.anfang.tutk.P2PCam264.DeviceInfo;
import com.pelrelin.anfang.tutk.P2PCam264.PhotoThumbnailsActivity;
import com.pelrelin.anfang.update.BaseUpdateActivity;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SurfaceVideoActivity extends BaseUpdateActivity implements MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, IRegisterIOTCListener {

	// 普通控制页面
	private RelativeLayout normalControlLayout = null; // 普通控制页面
	/**
	 * Shown instead of normalControlLayout when the PTZ button is pressed; onClick always keeps
	 * exactly one of the two visible.
	 */
	private RelativeLayout PTZControlLiay = null; // PTZ页面
	private ImageButton skipToPTZBtn;// 正常界面跳转PTZ页面
	private ImageButton btn_skip_ptz2normal;// PTZ跳转到正常界面

	/**
	 * Static and shared across instances, and index-aligned with deviceInfos and cameraInfos.
	 * Unlike deviceInfos it is not a synchronized list.
	 */
	public static List cameras = new ArrayList(); // 已连接的摄像机列表
	Context mContext = null;
	/**
	 * Created lazily by showMonitor and set back to null by disconnectCameras, so a null value
	 * means no camera is attached to the view.
	 */
	Monitor monitor = null; // 视频显示控件
	com.pelrelin.anfang.tutk.P2PCam264.P2PCamera currentCamera; // 当前显示的摄像机
	DeviceInfo currentDevice; // 当前显示的设备
	MediaPlayer player;
	SurfaceHolder holder = null;
	ProgressDialog progressDialog = null; // 显示提示信息对话框
	AlertDialog alertDialog = null; // 显示提示信息对话框
	private ImageButton loading_fail_refresh_btn;// 加载失败,刷新界面
	private TextView camera_loading_fail_txt;
	/**
	 * Filled outside this class. reloadCameras treats null or empty as a reason to fetch the list
	 * again, and restoreCameraFromPrefs indexes it by the saved position.
	 */
	public static ArrayList cameraInfos = null; // 摄像机信息列表
	/**
	 * Screen density, read in onCreate. adaptVideoScale uses it to turn a 10 dp frame margin into
	 * pixels.
	 */
	float dense;

	/**
	 * Read from the player in adaptVideoScale and onVideoSizeChanged. A value of 0 means no size
	 * is known yet, and then no layout change is made.
	 */
	int videoWidth = 0, videoHeight = 0; // 视频的宽和高

	FrameLayout camera_live_fram; // 直播画面的layout
	LinearLayout camera_loading_lin, camera_loading_fail_lin, no_camera_lin;// 显示加载相关状态的小布局
	private LinearLayout surface_container;
	private LinearLayout live_loading;// 直播加载布局
	private MyDigitalClock myClock;
	PopupWindow morePopup;
	int state;

	private ImageButton btn_local_screenshot;// 截图
	private Thread connectThread;
	private Thread loginThread;
	int mLoginErrorcode;

	/**
	 * Appended to in connectCameras and onActivityResult, always together with cameras, so
	 * position i in both lists describes the same device.
	 */
	public static List deviceInfos = Collections.synchronizedList(new ArrayList()); // 保存设备信息实例

	/**
	 * The three arrays are parallel: slot i gives the button, label and highlight background for
	 * camera i. refreshDeviceState and resetCameraButtons index them up to 4.
	 */
	private int[] pic_camera_id = { R.id.camera1, R.id.camera2, R.id.camera3, R.id.camera4 }; // 中间大屏幕底下四个摄像机按钮
	private int[] txt_camera_id = { R.id.camera1Txt, R.id.camera2Txt, R.id.camera3Txt, R.id.camera4Txt }; // 中间大屏幕底下四个摄像机名
	private int[] camera_light_id = {R.id.camera1_lin,R.id.camera2_lin,R.id.camera3_lin,R.id.camera4_lin };

	Boolean loginPending = false; // 登录挂起标志
	int currentCameraIndex = 0; // 当前选中的摄像机位置
	/**
	 * Starts at 0, so the first camera counts as already current. selectCamera(0) then does
	 * nothing until another index has been chosen.
	 */
	int selectedIndex = -1; // 选中的摄像机的位置

	boolean stopped = false; // 是否停止了
	/**
	 * While true, adaptVideoScale posts message 60 after each resize. clearFirstLive sets it to
	 * false.
	 */
	boolean firstLive = true; // 是否第一次监控视频

	// 显示区域的宽和高
	int displayWidth = 0;
	/**
	 * Cached from surface_container the first time adaptVideoScale runs with a zero size, and
	 * reused on later calls.
	 */
	int displayHeight = 0;

	/**
	 * Receives every local message. This includes the codes posted through sendMessage and the
	 * IOTC result codes and IOCTRL types forwarded by the receive callbacks, so all of these share
	 * one what-number space.
	 */
	Handler handler = new ActivityMessageHandler(this); // handle消息的handler
	ResolutionChooseDialog channelState; // 分辨率设置对话框
	int spareCounter; // the current camera's stream quality as a dialog position (803 reply)
	DialogInterface.OnClickListener dialogClickListener = new NoOpClickListener(this); // 默认对话框点击事件
	ResolutionChooseListener deviceListener = new SurfaceVideoResolutionListener(this); // 分辨率对话框点击事件

	
	/**
	 * Must run after setContentView in onCreate, because every findViewById here needs the
	 * inflated layout. The four camera buttons and the refresh, screenshot and PTZ toggle buttons
	 * all route to onClick.
	 */
	private void initViews(){
		skipToPTZBtn = (ImageButton) findViewById(R.id.skip_to_PTZ_control);
		skipToPTZBtn.setOnClickListener(this);
		btn_skip_ptz2normal = (ImageButton) findViewById(R.id.skip_to_normal_control);
		btn_skip_ptz2normal.setOnClickListener(this);
		normalControlLayout = (RelativeLayout) findViewById(R.id.normal_control_Rel);
		PTZControlLiay = (RelativeLayout) findViewById(R.id.PTZ_control_Rel);	
		// 上半部分中间的大屏
		camera_live_fram = (FrameLayout) findViewById(R.id.camera_live_fram);
		camera_loading_lin = (LinearLayout) findViewById(R.id.camera_loading_lin);
		camera_loading_fail_lin = (LinearLayout) findViewById(R.id.camera_loading_fail_lin);
		no_camera_lin = (LinearLayout) findViewById(R.id.no_camera_lin);
		camera_loading_fail_txt = (TextView) findViewById(R.id.camera_loading_fail_txt);
		loading_fail_refresh_btn = (ImageButton) findViewById(R.id.loading_fail_refresh_btn);
		loading_fail_refresh_btn.setOnClickListener(this);
		
		surface_container = (LinearLayout) findViewById(R.id.surface_container);
		live_loading = (LinearLayout) findViewById(R.id.live_loading);
		myClock = (MyDigitalClock) findViewById(R.id.myClock);
		btn_local_screenshot = (ImageButton) findViewById(R.id.local_screenshot_btn);// 截图
		btn_local_screenshot.setOnClickListener(this);
		for (int i = 0; i < pic_camera_id.length; i++) {
			((ImageButton) findViewById(pic_camera_id[i])).setOnClickListener(this);
		}
	}
	/**
	 * Lights the slot equal to index and clears the other three. An index outside 0 to 3, such as
	 * -1, leaves all four slots unlit.
	 */
	private void highlightCamera(int index){
		for (int i = 0; i < camera_light_id.length; i++) {
			LinearLayout imgView = (LinearLayout) findViewById(camera_light_id[i]);
		
			if(i == index){
				imgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.light));
			}else{
				imgView.setBackgroundColor(getResources().getColor(R.color.camera_light_close));
			}
		}
	}
	/**
	 * Attaches data only when it is non-null, so a message sent without data keeps obj as null.
	 */
	void sendMessage(int what, Object data) {
		Message msg = handler.obtainMessage(what);
		if (data != null) {
			msg.obj = data;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Gives code in the same package a route to the private highlightCamera.
	 */
	static void highlightCameraAt(SurfaceVideoActivity activity, int index) {
		activity.highlightCamera(index);
	}

	static void notifyGlobalHandler(SurfaceVideoActivity activity, int what, Object data) {
		// Posts event 96 to the application's session handler, with no data.
		sendGlobalMessage(96, null);
	}

	// 显示或关闭"更多"弹出菜单
	static void toggleMorePopup(SurfaceVideoActivity activity, View anchor) {
		if (activity.morePopup == null) {
			LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(activity.mContext).inflate(R.layout.popowindow_monitor_more_layout, null);
			((LinearLayout) popupLayout.findViewById(R.id.snapshot_ablum_check_lin)).setOnClickListener(activity);
			LinearLayout settingLayout = (LinearLayout) popupLayout.findViewById(R.id.camera_setting_lin);
			settingLayout.setOnClickListener(activity);
			LinearLayout reconnectLayout = (LinearLayout) popupLayout.findViewById(R.id.camera_reconnect_lin);
			reconnectLayout.setOnClickListener(activity);
			if (activity.currentCamera == null) {
				settingLayout.setVisibility(View.GONE);
				reconnectLayout.setVisibility(View.GONE);
			}
			activity.morePopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set together with setOutsideTouchable(true), so a touch
			// outside the popup can close it.
			activity.morePopup.setBackgroundDrawable(new BitmapDrawable());
			activity.morePopup.setOutsideTouchable(true);
		} else if (activity.morePopup != null && activity.morePopup.isShowing()) {
			activity.morePopup.dismiss();
			return;
		}
		activity.morePopup.showAsDropDown(anchor, -200, 10);
	}

	/**
	 * Without a network it shows a toast and closes the progress dialog. Otherwise AddCameraThread
	 * reports back through the activity handler.
	 */
	static void startAddCameraThread(SurfaceVideoActivity activity, ArrayList list) {
		if (!CommonUtils.isNetworkAvailable(activity.mContext)) {
			Toast.makeText(activity.mContext, activity.getString(R.string.alt_network_unavailable), Toast.LENGTH_SHORT).show();
			activity.dismissProgress();
		} else {
			new AddCameraThread(activity.handler, list).start();
		}
	}

	// The box answered (19999): detect the way to it, which then reports 20000-20002.
	final void resetLoginState() {
		// A new detector is made on each call, and reset runs before startDetect, so no state from
		// an earlier detection carries over.
		PenetrateDetector detector = new PenetrateDetector(handler);
		detector.reset();
		detector.startDetect(mContext);
	}

	static void clearFirstLive(SurfaceVideoActivity activity, boolean value) {
		activity.firstLive = false;
	}

	
	/**
	 * Codes 19998 and 20002, taken from the launching intent, skip the login and go to a box
	 * search. Otherwise the cameras are rebuilt when none are known or when cleanCameras is true;
	 * if neither holds, the saved selection is restored. For example, reloadCameras(false) with
	 * three known cameras only calls restoreCameraFromPrefs.
	 */
	private void reloadCameras(boolean cleanCameras) {
		if (cleanCameras) {
			// Asks the session handler to do its part of the clean-up, as event 97, before
			// anything is rebuilt.
			sendGlobalMessage(97, null);
		}
		showLoading();
		if(mLoginErrorcode == 19998){
			searchDevices();
		}else if(mLoginErrorcode == 20002){
			searchDevices();
		}else{
			if (cameraInfos == null || cameraInfos.size() <= 0 || cleanCameras) {
				// Tear-down comes before startLoginThread so that the old monitor, listeners and
				// threads are released before a new list arrives.
				disconnectCameras();
				stopThreads();
				showLoading();
				resetCameraButtons();
				loginPending = false;
				startLoginThread();
			} else {
				restoreCameraFromPrefs();
			}
		}
	}

	/**
	 * Writes a JPEG at quality 90 and overwrites any file already at path. It returns false for a
	 * null or empty path and for any failure to write. Once the file is written it returns true,
	 * even if the media store entry cannot be added.
	 */
	private boolean saveBitmap(String path, Bitmap bm) {
		boolean ret = true;
		if (path == null || path.length() <= 0) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path, false);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			System.out.println("saveImage(.): " + e.getMessage());
			// The stream may already be closed, or may never have opened; a second close error is
			// only printed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}

		// Add to media store
		File imageFile = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		// As LiveVideoActivity's twin does: on Android 10 and later the store refuses a _data
		// path, and the saved file stands without the entry.
		try {
			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Does nothing without a current camera and device, or while the device is offline. startShow
	 * is called before the monitor attaches to the same channel. An existing monitor is reused, so
	 * the container is cleared only when a new one is created.
	 */
	final void showMonitor() {
		LogHelper.logDebug(SurfaceVideoActivity.class, "addSurfaceView()");
		if (currentCamera == null || currentDevice == null || currentDevice.online == false) {
			return;
		}

		currentCamera.startShow(currentDevice.channelIndex);
		showLive();
		if (monitor == null) {
			surface_container.removeAllViews();
			monitor = new Monitor(mContext);
			this.surface_container.addView(monitor);
		}
		live_loading.setVisibility(View.GONE);
		monitor.attachCamera(currentCamera, currentDevice.channelIndex);
	}

	/**
	 * Code 62 maps to the not-supported text. Other codes go to ErrorCodeMapper, and a result of
	 * -1 falls back to the generic loading-failure text. For example, 10015, which this class uses
	 * when there is no network, shows whatever string the mapper returns.
	 */
	final void showLoadFailed(final int errorCode) {
		camera_loading_lin.setVisibility(View.GONE);
		camera_loading_fail_lin.setVisibility(View.VISIBLE);
		camera_live_fram.setVisibility(View.GONE);
		no_camera_lin.setVisibility(View.GONE);
		int strId = -1;
		switch (errorCode) {
		case 62:
			strId = R.string.player_not_support;
			break;
		default:
			strId = ErrorCodeMapper.errorCodeToStringRes(errorCode);
			break;
		}
		if (strId == -1) {
			strId = R.string.camera_loading_faild;
		}
		camera_loading_fail_txt.setText(getString(strId));
	}

	/**
	 * Uses the application-wide session handler rather than this activity's handler, so the
	 * message goes to whatever that handler serves, not to ActivityMessageHandler.
	 */
	static void sendGlobalMessage(int event, Object data) {
		Handler handler = MyApplication.getInstance().getSessionHandler();
		Message msg = handler.obtainMessage(event);
		if (data != null) {
			msg.obj = data;
		}
		handler.sendMessage(msg);
	}

	static void postMessage(SurfaceVideoActivity activity, int what, Object data) {
		activity.sendMessage(what, data);
	}

	static void reloadCamerasFully(SurfaceVideoActivity activity, boolean cleanCameras) {
		// Always runs the full reload with cleanCameras set to true.
		activity.reloadCameras(true);
	}

	/**
	 * Always resets four slots, whatever the list size: grey text, the not-added label, the off
	 * icon and an unlit background. Every button stays clickable.
	 */
	private void resetCameraButtons() {
		// 重置四个摄像机按钮为未添加状态
		for (int i = 0; i < 4; i++) {
			ImageButton imgBtn = (ImageButton) findViewById(pic_camera_id[i]);
			TextView textView = (TextView) findViewById(txt_camera_id[i]);
			textView.setTextColor(getResources().getColor(R.color.camera_close_alias));
			textView.setText(getResources().getString(R.string.no_add));
			imgBtn.setImageDrawable(this.getResources().getDrawable(R.drawable.camera2));
			imgBtn.setClickable(true);
			LinearLayout imgView = (LinearLayout) findViewById(camera_light_id[i]);
			imgView.setBackgroundColor(getResources().getColor(R.color.camera_light_close));
		}
	}

	/**
	 * Positions inside the cameras list switch the live view, but only when the position differs
	 * from currentCameraIndex. The order is: highlight, disconnect, pick the camera and device,
	 * save the choice, then show. An empty slot, such as 2 when there are two cameras, instead
	 * starts a camera search with a progress dialog.
	 */
	void selectCamera(final int selectPosition) {
		if (cameras != null && cameras.size() > selectPosition) {
			// 显示此摄像机监控画面
			if(currentCameraIndex != selectPosition){
				currentCameraIndex = selectPosition;
				highlightCamera(currentCameraIndex);
				disconnectCameras();
				currentCamera = (com.pelrelin.anfang.tutk.P2PCam264.P2PCamera) cameras.get(currentCameraIndex);
				currentDevice = (DeviceInfo) deviceInfos.get(currentCameraIndex);
				showLoading();
				// Saves the index and uid, which restoreCameraFromPrefs later checks against each
				// other.
				PreferenceUtils.saveSelectedCamera(mContext, currentCameraIndex, currentDevice.uid);
				if (!((DeviceInfo) deviceInfos.get(selectPosition)).online) {
					// An offline device gets failure code 10014 and no monitor.
					this.showLoadFailed(10014);
				} else {
					showMonitor();
				}
			}
		} else {
			// 显示加载摄像机动画，连接摄像机。
			showProgress(R.string.login_box_search_camera);
			if (!CommonUtils.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, getString(R.string.alt_network_unavailable), Toast.LENGTH_SHORT).show();
				dismissProgress();
			} else {
				SearchCameraThread searchThread = new SearchCameraThread(handler);
				searchThread.start();
			}
		}
	}

	static void showAddingProgress(SurfaceVideoActivity activity, int res) {
		// Always shows the add-camera text, whatever res holds.
		activity.showProgress(R.string.login_box_add_camera);
	}

	/**
	 * Without a network, shows failure 10015. Otherwise EquipmentManager loads the boxes in the
	 * background and reports back through handler.
	 */
	final void searchDevices() {
		if (!CommonUtils.isNetworkAvailable(mContext)) {
			this.showLoadFailed(10015);
		} else {
			EquipmentManager loadCamera = new EquipmentManager(mContext, handler);
			loadCamera.loadBoxesAsync(mContext);
		}
	}

	/**
	 * A single dialog is reused and only its message changes. It is indeterminate and can be
	 * cancelled, and cancelling goes through DismissOnCancelListener.
	 */
	final void showProgress(final int res) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(mContext, null, getString(res), true, true, new DismissOnCancelListener(this));
		} else {
			progressDialog.setMessage(getString(res));
			progressDialog.show();
		}
	}

	/**
	 * Precondition: cameraInfos is non-null and not empty, which reloadCameras checks before
	 * calling. The saved position is kept only if it exists, is within range, and the uid stored
	 * with it still matches that entry; otherwise position 0 is used. cameras and deviceInfos are
	 * indexed the same way, so they must line up with cameraInfos.
	 */
	final void restoreCameraFromPrefs() {
		int playCameraPosition = mContext.getSharedPreferences("select_camera_pre", mContext.MODE_PRIVATE).getInt("key_select_camera_position", -1);
		String playCameraID = mContext.getSharedPreferences("select_camera_pre", mContext.MODE_PRIVATE).getString("key_select_camera_ID", null);
		if (playCameraPosition == -1 || cameraInfos.size() <= playCameraPosition || !((CameraInfo) cameraInfos.get(playCameraPosition)).uid.equals(playCameraID)) {
			playCameraPosition = 0;
		}
		LogHelper.logDebug(SurfaceVideoActivity.class, "startWhichCameraFromPre--playCameraPosition:" + playCameraPosition);
		highlightCamera(playCameraPosition);
		showLoading();
		PreferenceUtils.saveSelectedCamera(mContext, playCameraPosition, ((CameraInfo) cameraInfos.get(playCameraPosition)).uid);
		currentCameraIndex = playCameraPosition;
		currentCamera = (com.pelrelin.anfang.tutk.P2PCam264.P2PCamera) cameras.get(currentCameraIndex);
		currentDevice = (DeviceInfo) deviceInfos.get(currentCameraIndex);
	}

	// 弹出播放器不支持的提示对话框
	static void showNotSupportDialog(SurfaceVideoActivity activity) {
		// At most one dialog is built and it is reused. It is shown only when it is not already on
		// screen, and it cannot be closed by touching outside it.
		if (activity.alertDialog == null || !activity.alertDialog.isShowing()) {
			DialogCloseClickListener listener = new DialogCloseClickListener(activity);
			String title = activity.mContext.getString(R.string.common_prompt_title);
			String message = activity.mContext.getString(R.string.player_not_support);
			if (activity.alertDialog == null) {
				try {
					activity.alertDialog = new AlertDialog.Builder(activity.mContext).setTitle(title).setMessage(message)
							.setNeutralButton(activity.mContext.getString(R.string.alt_define), listener).create();
					activity.alertDialog.setCanceledOnTouchOutside(false);
				} catch (Exception e) {
					if (activity.alertDialog != null) {
						activity.alertDialog.dismiss();
					}
				}
			}
			activity.alertDialog.show();
		}
	}

	/**
	 * interrupt only asks the threads to stop. The references are cleared at once so that later
	 * calls start new threads.
	 */
	private void stopThreads() {
		if (loginThread != null) {
			loginThread.interrupt();
			loginThread = null;
		}

		if (connectThread != null) {
			connectThread.interrupt();
			connectThread = null;
		}
	}

	// 按视频原始比例调整显示区域大小
	static void adaptVideoScale(SurfaceVideoActivity activity) {
		if (activity.displayWidth == 0 || activity.displayHeight == 0) {
			activity.displayWidth = activity.surface_container.getWidth();
			activity.displayHeight = activity.surface_container.getHeight();
		}
		LogHelper.logDebug(SurfaceVideoActivity.class, "displayWith:" + activity.displayWidth + ",displayHeight:" + activity.displayHeight);
		try {
			activity.videoWidth = activity.player.getVideoWidth();
			activity.videoHeight = activity.player.getVideoHeight();
		} catch (Exception e) {
			LogHelper.logError(SurfaceVideoActivity.class, "adaptiveVideoOgiginalScale exception");
			e.printStackTrace();
		}
		LogHelper.logDebug(SurfaceVideoActivity.class, "adaptiveVideoOgiginalScale--mVideoWidth:" + activity.videoWidth + ",mVideoHeight:" + activity.videoHeight);
		if (activity.videoWidth != 0 && activity.videoHeight != 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.displayWidth, activity.displayHeight);
			if (activity.videoWidth * activity.displayHeight > activity.displayWidth * activity.videoHeight) {
				params.height = activity.displayWidth * activity.videoHeight / activity.videoWidth;
			} else if (activity.videoWidth * activity.displayHeight < activity.displayWidth * activity.videoHeight) {
				params.width = activity.displayHeight * activity.videoWidth / activity.videoHeight;
			} else {
				params.width = activity.displayWidth;
				params.height = activity.displayHeight;
			}
			LogHelper.logDebug(SurfaceVideoActivity.class, "adaptiveVideoOgiginalScale--params.width:" + params.width + ",params.height:" + params.height + ",mIsFirstLive:" + activity.firstLive);
			params.gravity = Gravity.CENTER;
			// Both the view and its surface holder get the fitted size, so the surface buffer
			// matches the view.
			activity.monitor.setLayoutParams(params);
			activity.holder.setFixedSize(params.width, params.height);
			activity.camera_live_fram.setLayoutParams(new LinearLayout.LayoutParams((int) (params.width + activity.dense * 10.0F), (int) (params.height + activity.dense * 10.0F)));
			activity.live_loading.setVisibility(View.GONE);
			if (activity.firstLive) {
				activity.sendMessage(60, null);
			}
		}
	}

	/**
	 * Without a network, shows failure 10015 and starts no thread. The thread reference is kept so
	 * that stopThreads can interrupt it.
	 */
	final void startLoginThread() {
		if (!CommonUtils.isNetworkAvailable(mContext)) {
			this.showLoadFailed(10015);
		} else {
			loginThread = new SurfaceVideoCameraListThread(this);
			loginThread.start();
		}
	}

	final void showLoading() {
		// 显示加载正在加载的layout，显示连接的提示信息(加载中……)
		camera_loading_lin.setVisibility(View.VISIBLE);
		camera_loading_fail_lin.setVisibility(View.GONE);
		camera_live_fram.setVisibility(View.GONE);
		no_camera_lin.setVisibility(View.GONE);
	}

	final void showLive() {

		camera_loading_lin.setVisibility(View.GONE);
		camera_loading_fail_lin.setVisibility(View.GONE);
		camera_live_fram.setVisibility(View.VISIBLE);
		no_camera_lin.setVisibility(View.GONE);
	}

	/**
	 * Like resetLoginState, but it checks the network first and shows the loading layout before
	 * detecting.
	 */
	static void queryDevices(SurfaceVideoActivity activity) {
		if (!CommonUtils.isNetworkAvailable(activity.mContext)) {
			activity.showLoadFailed(10015);
		} else {
			activity.showLoading();
			PenetrateDetector request = new PenetrateDetector(activity.handler);
			request.reset();
			request.startDetect(activity.mContext);
		}
	}

	/**
	 * Detaches the monitor and stops talk, listening and video on the current channel, then
	 * removes this listener from every camera. The camera connections stay open; releaseCameras is
	 * the method that disconnects them.
	 */
	void disconnectCameras() {

		if (monitor != null) {
			monitor.deattachCamera();
			monitor = null;
		}
		if (currentCamera != null) {
			currentCamera.stopSpeaking(currentDevice.channelIndex);
			currentCamera.stopListening(currentDevice.channelIndex);
			currentCamera.stopShow(currentDevice.channelIndex);
		}

		// 取消注册监听回调
		if (cameras != null) {
			for (int i = 0; i < cameras.size(); i++) {
				((com.pelrelin.anfang.tutk.P2PCam264.P2PCamera) cameras.get(i)).unregisterIOTCListener(this);
			}
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Synchronized on the activity, so two calls cannot interleave their updates of the buttons.
	 * Online devices get the on icon and their nickname. Offline devices get the off icon and the
	 * nickname followed by the formatted status text. The slots after the last device are reset.
	 */
	final synchronized void refreshDeviceState() {
		LogHelper.logDebug(SurfaceVideoActivity.class, "refreshDeviceState");
		if (deviceInfos != null && deviceInfos.size() > 0) {

			for (int i = 0; i < deviceInfos.size(); i++) {
				DeviceInfo info = (DeviceInfo) deviceInfos.get(i);
				LogHelper.logDebug(SurfaceVideoActivity.class, "deviceInfo.online:" + info.online);
				ImageButton imgBtn = (ImageButton) findViewById(pic_camera_id[i]);
				TextView tv = (TextView) findViewById(txt_camera_id[i]);
				if (info.online) {
					tv.setTextColor(getResources().getColor(R.color.camera_open_alias));
					imgBtn.setImageDrawable(this.getResources().getDrawable(R.drawable.camera1));
					tv.setText(info.nickName);
				} else {
					tv.setTextColor(getResources().getColor(R.color.camera_close_alias));
					imgBtn.setImageDrawable(this.getResources().getDrawable(R.drawable.camera2));
					tv.setText(info.nickName + String.format(getString(R.string.device_status), info.statusText));
				}
				imgBtn.setClickable(true);
			}
			// Starts at the list size. For example, with 3 devices only slot 3 is reset, and with
			// 4 devices the loop does not run.
			for (int j = deviceInfos.size(); j < 4; j++) {

				ImageButton imgBtn = (ImageButton) findViewById(pic_camera_id[j]);
				TextView tv = (TextView) findViewById(txt_camera_id[j]);
				tv.setTextColor(getResources().getColor(R.color.camera_close_alias));
				tv.setText(getResources().getString(R.string.no_add));
				imgBtn.setImageDrawable(this.getResources().getDrawable(R.drawable.camera2));
				imgBtn.setClickable(true);
				LinearLayout imgView = (LinearLayout) findViewById(camera_light_id[j]);
				imgView.setBackgroundColor(getResources().getColor(R.color.camera_light_close));
			}
		} else {
			// 设备列表为空时重置按钮
			resetCameraButtons();
		}
	}

	static void showNoCamera(SurfaceVideoActivity activity) {
		activity.camera_loading_lin.setVisibility(View.GONE);
		activity.camera_loading_fail_lin.setVisibility(View.GONE);
		activity.camera_live_fram.setVisibility(View.GONE);
		activity.no_camera_lin.setVisibility(View.VISIBLE);
	}

	// 根据摄像机信息列表创建并连接摄像机
	static void connectCameras(SurfaceVideoActivity activity) {
		cameras.clear();
		deviceInfos.clear();
		for (int i = 0; i < cameraInfos.size(); i++) {
			CameraInfo info = (CameraInfo) cameraInfos.get(i);
			String name = info.alias;
			String uid = info.uid;
			com.pelrelin.anfang.tutk.P2PCam264.P2PCamera camera = new com.pelrelin.anfang.tutk.P2PCam264.P2PCamera(name, uid, "admin", "admin");
			DeviceInfo deviceInfo = new DeviceInfo(-1L, camera.getUUID(), name, uid, "admin", "admin", "", 3, 0, null);
			deviceInfos.add(deviceInfo);
			cameras.add(camera);
			camera.registerIOTCListener(activity);
			camera.connect(uid);
			camera.start(0, "admin", "admin");
			camera.sendIOCtrl(0, 816, SMsgAVIoctrlDeviceInfoReq.parseContent());
			camera.sendIOCtrl(0, 808, SMsgAVIoctrlGetSupportStreamReq.parseContent());
			camera.sendIOCtrl(0, 810, SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
			camera.state = 1;
		}
	}

	/**
	 * Unlike disconnectCameras, it also disconnects each camera and empties both static lists.
	 */
	static void releaseCameras(SurfaceVideoActivity activity) {
		if (cameras != null) {
			for (int i = 0; i < cameras.size(); i++) {
				((com.pelrelin.anfang.tutk.P2PCam264.P2PCamera) cameras.get(i)).unregisterIOTCListener(activity);
				((com.pelrelin.anfang.tutk.P2PCam264.P2PCamera) cameras.get(i)).disconnect();
			}
			cameras.clear();
			deviceInfos.clear();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 63:
			if (resultCode == RESULT_OK) {
				// 添加成功
				Bundle bundle = data.getExtras();
				long id = bundle.getLong("db_id");
				String nickname = bundle.getString("dev_nickname");
				String uid = bundle.getString("dev_uid");
				String accountName = bundle.getString("view_acc");
				String accountPass = bundle.getString("view_pwd");
				int events = bundle.getInt("camera_channel");
				com.pelrelin.anfang.tutk.P2PCam264.P2PCamera camera = new com.pelrelin.anfang.tutk.P2PCam264.P2PCamera(nickname, uid, accountName, accountPass);
				DeviceInfo deviceInfo = new DeviceInfo(id, camera.getUUID(), nickname, uid, accountName, accountPass, "", 3, events, null);
				deviceInfos.add(deviceInfo);
				camera.registerIOTCListener(this);
				camera.connect(uid);
				camera.start(0, accountName, accountPass);
				camera.sendIOCtrl(0, 816, SMsgAVIoctrlDeviceInfoReq.parseContent());
				camera.sendIOCtrl(0, 808, SMsgAVIoctrlGetSupportStreamReq.parseContent());
				camera.sendIOCtrl(0, 810, SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
				camera.state = 1;
				cameras.add(camera);
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skip_to_PTZ_control:
			PTZControlLiay.setVisibility(View.VISIBLE);
			normalControlLayout.setVisibility(View.GONE);
			break;
		case R.id.skip_to_normal_control:
			PTZControlLiay.setVisibility(View.GONE);
			normalControlLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.camera1:
			selectCamera(0);
			break;
		case R.id.camera2:
			selectCamera(1);
			break;
		case R.id.camera3:
			selectCamera(2);
			break;
		case R.id.camera4:
			selectCamera(3);
			break;
		case R.id.loading_fail_refresh_btn:
			reloadCameras(false);
			break;
		case R.id.local_screenshot_btn:
			// A snapshot is taken only when a monitor exists and the current channel is connected.
			// Otherwise the tap does nothing.
			if (monitor != null && currentCamera != null && currentCamera.isChannelConnected(currentDevice.channelIndex)) {
				String sdCardState = CommonUtils.getSdCardStatus();
				// The snapshot is saved only when the status string is empty; any other status
				// text is shown as a long toast.
				if (sdCardState.equals("")) {
					File slideDirection = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Snapshot/");

					File savedir = new File(slideDirection.getAbsolutePath() + "/" + currentDevice.uid);
					// Failed mkdir calls are ignored. A missing folder then makes saveBitmap fail,
					// and the failure toast is shown.
					if (!slideDirection.exists()) {
						try {
							slideDirection.mkdir();
						} catch (SecurityException e) {
						}
					}

					if (!savedir.exists()) {
						try {
							savedir.mkdir();
						} catch (SecurityException e) {
						}
					}
					String filePathName = savedir.getAbsoluteFile() + "/" + CommonUtils.getTimestampFileName();
					
					Bitmap bitmap = (currentCamera!=null)? currentCamera.Snapshot(currentDevice.channelIndex) : null;
					if (bitmap != null && saveBitmap(filePathName, bitmap)) {
						// The file is also passed to the media scanner, so it shows up in gallery
						// apps alongside the media store entry added by saveBitmap.
						MediaScannerConnection.scanFile(this, new String[] { filePathName.toString() }, new String[] { "image/*" }, new ScanCompletedListener(this));
						Toast.makeText(mContext, getString(R.string.tips_snapshot_ok), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, getText(R.string.tips_snapshot_failed), Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(mContext, sdCardState, Toast.LENGTH_LONG).show();
				}
			}
			break;

		case R.id.snapshot_ablum_check_lin:
			morePopup.dismiss();
			// The album: the current camera's screenshots.
			if (currentDevice != null) {
				startActivity(new Intent(this, PhotoThumbnailsActivity.class).putExtra("dev_uid", currentDevice.uid));
			}
			break;
		case R.id.camera_setting_lin:
			// Checks channel 0, not the device's channelIndex, before opening the settings.
			if (currentCamera != null && currentCamera.isChannelConnected(0)) {
				// 如果当前摄像头已连接再执行设置项操作
				// The camera's list position, as SettingActivity opens it.
				Intent intent = new Intent();
				intent.setClass(SurfaceVideoActivity.this, SingleCameraSetActivity.class);
				intent.putExtra("position", currentCameraIndex);
				startActivity(intent);
				morePopup.dismiss();
			} else {
				Toast.makeText(mContext, "当前摄像头未连接!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.camera_reconnect_lin:
			// 重新连接当前的摄像头
			morePopup.dismiss();
			// Disconnects and then reconnects with the stored view account and password, then
			// sends the same three requests that connectCameras sends.
			if (currentCamera != null) {
				currentCamera.disconnect();
				currentCamera.connect(currentDevice.uid);
				currentCamera.start(0, currentDevice.viewAccount, currentDevice.viewPassword);
				currentCamera.sendIOCtrl(0, 816, SMsgAVIoctrlDeviceInfoReq.parseContent());
				currentCamera.sendIOCtrl(0, 808, SMsgAVIoctrlGetSupportStreamReq.parseContent());
				currentCamera.sendIOCtrl(0, 810, SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获得DisplayMetrics对象
		DisplayMetrics metric = new DisplayMetrics();
		// 取得窗口属性
		SurfaceVideoActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Read before setContentView. It is used only for the pixel margin in adaptVideoScale.
		dense = metric.density;

		LogHelper.logDebug(SurfaceVideoActivity.class, "onCreate");

		setContentView(R.layout.activity_surface_video);

		mContext = this;
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		initViews();
		// Defaults to -1 when the intent carries no code. Codes 19998 and 20002 change what
		// onResume and reloadCameras do.
		mLoginErrorcode = getIntent().getIntExtra("code", -1);
		LogHelper.logDebug(SurfaceVideoActivity.class, "mLoginErrorcode:" + mLoginErrorcode);
	}

	@Override
	protected void onDestroy() {
		stopped = true;
		LogHelper.logDebug(SurfaceVideoActivity.class, "onDestroy");
		disconnectCameras();
		// The player is stopped and released before super.onDestroy, and the field is set to null
		// so it is not released twice.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		LogHelper.logDebug(SurfaceVideoActivity.class, "onPause-----mPlayer:" + player);
		// Stops the application from sending messages to this handler while the activity is in the
		// background. onResume sets it again.
		MyApplication.getInstance().setMainHandler(null);
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
			morePopup = null;
		}
		// Threads are interrupted and listeners removed on every pause, so onResume always
		// rebuilds the cameras.
		stopThreads();
		disconnectCameras();
		super.onPause();
	}

	@Override
	protected void onResume() {
		stopped = false;
		LogHelper.logDebug(SurfaceVideoActivity.class, "onResume");
		MyApplication.getInstance().setMainHandler(handler);
		sendGlobalMessage(97, null);
		// A stored failure code of 20002 or 19998 is only shown here. The reload waits until the
		// user presses the refresh button.
		if(mLoginErrorcode == 20002 || 19998 == mLoginErrorcode){
			showLoadFailed(mLoginErrorcode);
		}else{
			reloadCameras(true);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		stopped = true;
		LogHelper.logDebug(SurfaceVideoActivity.class, "onStop");
		MyApplication.getInstance().setMainHandler(null);
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes the popup and drops it, so the next call to
		// toggleMorePopup builds a new one.
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
			morePopup = null;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		LogHelper.logError(SurfaceVideoActivity.class, "onVideoSizeChanged");
		try {
			// The width and height parameters are not used; the size is read from player instead.
			// A read error is logged and the old values are kept.
			videoWidth = player.getVideoWidth();
			videoHeight = player.getVideoHeight();
		} catch (Exception e) {
			LogHelper.logError(SurfaceVideoActivity.class, "onVideoSizeChanged exception");
			e.printStackTrace();
		}
		LogHelper.logError(SurfaceVideoActivity.class, "mVideoWidth:" + videoWidth + ",mVideoHeight:" + videoHeight);
		sendMessage(61, null);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((com.pelrelin.anfang.tutk.P2PCam264.P2PCamera) camera).getUUID());
		bundle.putInt("sessionChannel", avChannel);
		Message msg = handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((com.pelrelin.anfang.tutk.P2PCam264.P2PCamera) camera).getUUID());
		bundle.putInt("sessionChannel", sessionChannel);
		bundle.putByteArray("data", data);

		Message msg = handler.obtainMessage();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((com.pelrelin.anfang.tutk.P2PCam264.P2PCamera) camera).getUUID());

		Message msg = handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
