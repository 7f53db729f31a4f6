/*
 * Shows files in three tabs: remote records fetched over the network, local snapshot date folders
 * under snapshotDir, and the shared download manager's list. Tab changes and onResume both call
 * refreshFileList, which picks the adapter for the checked tab and switches between the list, the
 * loading spinner and the empty-text view through showListView, showLoading and showError.
 * Background threads and network helpers are given the handler and report back through it. The
 * static methods take the activity as their first argument and work on its fields and views. The
 * "online" flag in the "equipment_1" prefs carries the box's offline state between showError,
 * loadPelrelinFiles and refreshRecords.
 */
package com.pelrelin.anfang;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.adapter.CameraFolderAdapter;
import com.pelrelin.anfang.adapter.DownloadAdapter;
import com.pelrelin.anfang.adapter.FolderListAdapter;
import com.pelrelin.anfang.bean.Choice;
import com.pelrelin.anfang.bean.DeviceConfig;
import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.download.DownloadItem;
import com.pelrelin.anfang.download.MediaDownloadManager;
import com.pelrelin.anfang.download.DownloadListener;
import com.pelrelin.anfang.network.PenetrateDetector;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.util.MediaFileHelper;
import com.pelrelin.anfang.util.RequestThrottle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraFileListsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Root folder for local snapshots on external storage. onCreate creates it if it is missing,
	 * and the local tab lists its date folders.
	 */
	public final static String snapshotDir = Environment
			.getExternalStorageDirectory().getAbsolutePath().toString()
			+ "/CloudMonitor/snapshot/";

	Context context;

	PopupWindow morePopup;

	LinearLayout downloadBottomBar;

	RadioGroup filesTab;
	RadioButton pelrelinFilesBtn;
	RadioButton localFilesBtn;
	RadioButton downloadFilesBtn;

	ListView fileListView;
	ProgressBar loadingProgress;
	private TextView emptyText;
	private Button batchCancelButton;
	Button batchDeleteButton;
	Button selectAllButton;

	ImageButton moreButton;
	ImageButton refreshButton;

	CameraFolderAdapter pelrelinAdapter;
	DownloadAdapter downloadAdapter;
	FolderListAdapter localAdapter;

	private Thread recordsThread;
	private Thread backgroundThread;

	ProgressDialog progressDialog;

	ArrayList pendingList;

	/**
	 * Replaced with a freshly read list each time the local tab is refreshed; select all walks
	 * this list.
	 */
	ArrayList<VersionInfo> localFiles = new ArrayList<VersionInfo>();
	/**
	 * Fetched from the download manager when the activity is built. It is sorted in place each
	 * time the download tab is shown, and positions in onItemClick index into it.
	 */
	List downloadFiles = MediaDownloadManager.getInstance().getDownloadList();
	List selectedDownloads = new ArrayList();

	/**
	 * Read by loadPelrelinFiles and onItemClick; when it is empty the remote tab shows an error
	 * instead of a list.
	 */
	ArrayList<Choice> pelrelinFiles = new ArrayList<Choice>();
	ArrayList<VersionInfo> selectedLocalFiles = new ArrayList<VersionInfo>();

	Thread batchThread;
	Thread deleteThread;
	Thread shareThread;

	/**
	 * Index 0 is the remote tab and index 2 the download tab; refreshFileList treats any other
	 * checked id as the local tab.
	 */
	int[] tabButtonIds = new int[] { R.id.pelrelin_files_btn,
			R.id.local_files_btn, R.id.download_files_btn };

	/**
	 * false, pelrelin; true, local;
	 */
	boolean localTab = false;

	/**
	 * true 下载tab 状态
	 */
	public boolean downloadMode = false;

	/**
	 * Shared throttle, keyed by class name and thread name, that decides whether the remote
	 * records are stale enough to fetch again.
	 */
	RequestThrottle configManager = RequestThrottle.getInstance();

	int lastPosition = -1;

	/**
	 * Every result from threads, adapters and helpers comes back through this handler; onResume
	 * also registers it as the application's main handler.
	 */
	Handler handler = new CameraFileHandler(this);

	/**
	 * Rebuilds the view for the checked tab. Remote: with no network it shows error 10015; if the
	 * throttle says the records are stale it starts RecordsListThread, unless one is still alive;
	 * otherwise it shows the cached pelrelinFiles. Download: it sorts the manager's list and shows
	 * it. Local: it rereads the date folders. An empty or null list shows error 2 on both the
	 * download and local tabs.
	 */
	final void refreshFileList() {
		int buttonId = filesTab.getCheckedRadioButtonId();
		if (buttonId == tabButtonIds[0]) {
			MediaDownloadManager.getInstance().removeListener(downloadListener);

			localTab = false;
			downloadMode = false;

			moreButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);

			// pelrelin
			if (!CommonUtils.isNetworkAvailable(context)) {
				showError(10015);
			} else if (configManager.isStale("CameraFileListsActivity",
					"GetRecordsListThread")) {
				// The network is checked again here, and on failure the tab controls are
				// re-enabled so the user can still switch tabs even if setBatchMode(true) had
				// disabled them.
				if (!CommonUtils.isNetworkAvailable(context)) {
					showError(10015);
					filesTab.setEnabled(true);
					pelrelinFilesBtn.setEnabled(true);
					localFilesBtn.setEnabled(true);
					downloadFilesBtn.setEnabled(true);
				} else {
					// Only one records thread runs at a time; a live one is left to finish and no
					// new one is started.
					if (recordsThread == null || !recordsThread.isAlive()) {
						if (configManager.isStale("CameraFileListsActivity",
								"GetRecordsListThread")) {
							recordsThread = new RecordsListThread(this);
							recordsThread.start();
						} else {
							// Hands off to the handler with message 28 instead of starting a
							// thread.
							postMessage(28, null);
						}
					}
				}
			} else {
				loadPelrelinFiles();
			}
		} else if (buttonId == tabButtonIds[2]) {
			// download
			MediaDownloadManager.getInstance().addListener(downloadListener);

			// The listener registered just above is active only on this tab; the other two
			// branches and refreshRecords remove it.
			downloadMode = true;

			moreButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);

			LogHelper.logDebug(CameraFileListsActivity.class,
					"initDownloadFileList");
			if (downloadFiles != null) {
				// Sorted before the adapter is built so that row positions match downloadFiles.
				Collections.sort(downloadFiles, new CameraFileComparator(this));
				if (downloadFiles.size() > 0) {
					showListView();
					downloadAdapter = new DownloadAdapter(context, handler,
							fileListView, downloadFiles);
					fileListView.setAdapter(downloadAdapter);
				} else {
					showError(2);
				}
			} else {
				showError(2);
			}
		} else {
			// local
			MediaDownloadManager.getInstance().removeListener(downloadListener);

			downloadMode = false;

			localTab = true;

			refreshButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.VISIBLE);

			LogHelper.logDebug(CameraFileListsActivity.class,
					"initLocalFilesList");
			if (localFiles != null && localFiles.size() > 0) {
				localFiles.clear();
			}
			// The old list is cleared and then replaced with a new one read from disk, so deleted
			// or new folders show up.
			localFiles = MediaFileHelper.listDateFolders(snapshotDir);
			if (localFiles != null) {
				Collections.sort(localFiles);
				// Sorting and then reversing leaves the folders in descending order by
				// VersionInfo's natural ordering.
				Collections.reverse(localFiles);
				if (localFiles.size() > 0) {
					showListView();
					localAdapter = new FolderListAdapter(context,
                            handler, fileListView, localFiles);
                    // Image mode is set before the adapter is attached to the list.
                    localAdapter.setImageMode(true);
                    fileListView.setAdapter(localAdapter);
				} else {
					showError(2);
				}
			} else {
				showError(2);
			}
		}
	}

	/**
	 * Hides the list and the spinner and shows emptyText with a message chosen from the error
	 * code. Codes 2 and 29 map to the empty-list text and 24 to the no-camera text; every other
	 * code goes through ErrorCodeMapper. For example, showError(10015) shows whatever string the
	 * mapper returns for 10015, or the empty-list text if the mapper returns -1.
	 */
	private void showError(int errorno) {

		fileListView.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);

		emptyText.setVisibility(View.VISIBLE);

		int errorStringId;

		switch (errorno) {
		case 2:
		case 29:
			errorStringId = R.string.camera_file_list_empty;
			break;
		case 24:
			errorStringId = R.string.no_camera_in_files;
			break;
		default:
			// Error 20 also stores online=false in the "equipment_1" prefs. loadPelrelinFiles and
			// refreshRecords read that flag back to decide what to show or reload.
			if (errorno == 20) {
				// remember that the box went offline
				com.pelrelin.anfang.util.PrefsHelper myConfig = new com.pelrelin.anfang.util.PrefsHelper(
						context, "equipment_1");
				myConfig.putBoolean("online", false);
			}

			errorStringId = com.pelrelin.anfang.util.ErrorCodeMapper
					.errorCodeToStringRes(errorno);
			break;
		}

		// When the mapper has no string for a code, the empty-list text is shown so the view never
		// gets an invalid resource id.
		if (errorStringId == -1) {
			errorStringId = R.string.camera_file_list_empty;
		}

		emptyText.setText(errorStringId);
	}

	/**
	 * Sends a message to the handler on the thread that owns the handler. When arg is null, obj
	 * stays as obtainMessage leaves it, which is null.
	 */
	final void postMessage(int msgID, Object arg) {

		Message msg = handler.obtainMessage(msgID);
		if (arg != null) {
			msg.obj = arg;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Static entry point to the private showError for code that holds only the activity.
	 */
	static void displayError(CameraFileListsActivity activity, int errorno) {
		activity.showError(errorno);
	}

	/**
	 * Builds a new dropdown under the anchor on each call, with a batch-delete entry and a
	 * clear-list entry. The clear-list entry is visible only in download mode.
	 */
	static void showMorePopup(CameraFileListsActivity activity, View anchor) {
		activity.morePopup = null;
		LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(
				activity.context).inflate(
				R.layout.popowindow_download_more_layout, null);
		((LinearLayout) popupLayout.findViewById(R.id.batch_delete_lin))
				.setOnClickListener(new SelectMenuClickListener(activity));
		LinearLayout clearListLayout = (LinearLayout) popupLayout
				.findViewById(R.id.clear_list_lin);
		// clearing the list is only offered on the download tab
		if (!activity.downloadMode) {
			clearListLayout.setVisibility(View.GONE);
		} else {
			clearListLayout.setVisibility(View.VISIBLE);
		}
		clearListLayout.setOnClickListener(new ClearSelectionClickListener(
				activity));
		activity.morePopup = new PopupWindow(popupLayout,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable for outside touches to dismiss it; together with
		// setOutsideTouchable(true) this makes tapping elsewhere close the menu.
		activity.morePopup.setBackgroundDrawable(new BitmapDrawable());
		activity.morePopup.setOutsideTouchable(true);
		activity.morePopup.showAsDropDown(anchor, 0, 10);
	}

	/**
	 * Shows the sharing progress dialog, then creates the folder's share on a background thread;
	 * the thread is kept in shareThread.
	 */
	static void startShare(CameraFileListsActivity activity, Choice folder) {
		activity.showProgress(R.string.sharing);
		activity.shareThread = new CreateShareThread(activity, folder);
		activity.shareThread.start();
	}

	static void showLongToast(CameraFileListsActivity activity, String text) {
		Toast.makeText(activity.context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Broadcasts the batch flag as the boolean extra "data" on "alex.broadcast.action". It then
	 * shows or hides the bottom bar and the select-all button, and disables or enables the tab
	 * group and all three tab buttons. With batch true the user cannot change tabs until the
	 * method is called again with false.
	 */
	static void setBatchMode(CameraFileListsActivity activity, boolean batch) {
		Intent intent = new Intent("alex.broadcast.action");
		intent.putExtra("data", batch);
		activity.sendBroadcast(intent);
		if (batch) {
			activity.downloadBottomBar.setVisibility(View.VISIBLE);
			activity.selectAllButton.setVisibility(View.VISIBLE);
			activity.moreButton.setVisibility(View.GONE);
			activity.filesTab.setEnabled(false);
			activity.pelrelinFilesBtn.setEnabled(false);
			activity.localFilesBtn.setEnabled(false);
			activity.downloadFilesBtn.setEnabled(false);
		} else {
			activity.downloadBottomBar.setVisibility(View.GONE);
			activity.selectAllButton.setVisibility(View.GONE);
			activity.moreButton.setVisibility(View.VISIBLE);
			activity.filesTab.setEnabled(true);
			activity.pelrelinFilesBtn.setEnabled(true);
			activity.localFilesBtn.setEnabled(true);
			activity.downloadFilesBtn.setEnabled(true);
		}
	}

	/**
	 * Shows the cached remote records if there are any. Otherwise it reads the stored "online"
	 * flag (default true) and shows error 20 when the box was last seen offline, or error 1
	 * otherwise.
	 */
	final void loadPelrelinFiles() {
		LogHelper.logDebug(CameraFileListsActivity.class,
				"initPelrelinFilesList");
		if (pelrelinFiles.size() > 0) {
			pelrelinAdapter = new CameraFolderAdapter(context, handler,
					fileListView, pelrelinFiles);
			fileListView.setAdapter(pelrelinAdapter);
			showListView();
		} else {

			com.pelrelin.anfang.util.PrefsHelper myConfig = new com.pelrelin.anfang.util.PrefsHelper(
					context, "equipment_1");
			boolean lastStatus = myConfig.getBoolean("online", true);

			if (!lastStatus) {
				// Showing error 20 writes online=false again, so the offline state stays stored
				// until other code changes it.
				showError(20);
			} else {
				showError(1);
			}
		}
	}

	/**
	 * Keeps at most one progress dialog. A new dialog gets its cancel listener and settings once;
	 * later calls only change the message and show it again. dismissProgress sets the field back
	 * to null, so the next call builds a fresh dialog.
	 */
	final void showProgress(int textID) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			String text = getString(textID);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(text);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog
					.setOnCancelListener(new DialogCancelListener(this));
			progressDialog.show();
		} else {
			progressDialog.setMessage(getString(textID));
			progressDialog.show();
		}
	}

	final void showListView() {
		loadingProgress.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);

		fileListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the deleting dialog and deletes the item at the given position on a background thread
	 * kept in deleteThread.
	 */
	static void startDelete(CameraFileListsActivity activity, int position) {
		activity.showProgress(R.string.deleting);
		activity.deleteThread = new DeleteItemThread(activity, position);
		activity.deleteThread.start();
	}

	/**
	 * Starts DeleteLocalBatchThread on selectedLocalFiles, the list filled by select all. Unlike
	 * startDelete and startShare, no progress dialog is shown here.
	 */
	static void startBatchDelete(CameraFileListsActivity activity,
			ArrayList items) {
		activity.batchThread = new DeleteLocalBatchThread(activity,
				activity.selectedLocalFiles);
		activity.batchThread.start();
	}

	final void showLoading() {
		fileListView.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);

		loadingProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Nulling the field is what lets showProgress create and configure a new dialog next time.
	 */
	static void dismissProgress(CameraFileListsActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	/**
	 * Needs the network. It shows the spinner and asks EquipmentManager to reload the box list,
	 * which reports back through the handler.
	 */
	static void reloadBoxInfo(CameraFileListsActivity activity) {
		if (!CommonUtils.isNetworkAvailable(activity.context)) {
			activity.showError(10015);
		} else {
			activity.showLoading();
			new EquipmentManager(activity.context, activity.handler)
					.loadBoxesAsync(activity.context);
		}
	}

	/**
	 * Needs the network. It shows the spinner and starts a fresh PenetrateDetector, reset before
	 * startDetect, that reports back through the handler.
	 */
	static void reloadRecords(CameraFileListsActivity activity) {
		if (!CommonUtils.isNetworkAvailable(activity.context)) {
			activity.showError(10015);
		} else {
			activity.showLoading();
			PenetrateDetector recordsTask = new PenetrateDetector(activity.handler);
			recordsTask.reset();
			recordsTask.startDetect(activity.context);
		}
	}

	/**
	 * If the box was last stored as offline, it shows a progress dialog and reloads the box info
	 * first. Otherwise, with the network available and no records thread already running by the
	 * throttle's static check, it puts the screen back into remote-tab state and starts a new
	 * RecordsListThread.
	 */
	static void refreshRecords(CameraFileListsActivity activity) {
		if (!new com.pelrelin.anfang.util.PrefsHelper(activity.context,
				"equipment_1").getBoolean("online", true)) {
			activity.showProgress(R.string.get_box_info);
			new EquipmentManager(activity.context, activity.handler)
					.loadBoxesAsync(activity.context);
		} else {
			activity.showLoading();
			if (!CommonUtils.isNetworkAvailable(activity.context)) {
				activity.showError(10015);
			} else {
				if (!RequestThrottle.isRunning("CameraFileListsActivity",
						"GetRecordsListThread")) {
					MediaDownloadManager.getInstance().removeListener(
							activity.downloadListener);
					activity.localTab = false;
					activity.downloadMode = false;
					activity.moreButton.setVisibility(View.GONE);
					activity.refreshButton.setVisibility(View.VISIBLE);
					new RecordsListThread(activity).start();
				}
			}
		}
	}

	/**
	 * Builds one ACTION_SEND text intent for each app that handles text/plain, except those whose
	 * package or activity name contains "bluetooth". Each intent carries the link from getUrl and
	 * the verification value from getRotation, both as EXTRA_TEXT and as "sms_body". The first
	 * intent becomes the chooser's main target and the rest are passed as EXTRA_INITIAL_INTENTS.
	 * When no app handles text/plain, nothing happens.
	 */
	public final void shareLink(DeviceConfig myEquipment) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent,
				0);
		if (!activityList.isEmpty()) {

			// 我们自定义的列表
			List<Intent> targetShareIntents = new ArrayList<Intent>();

			for (final ResolveInfo app : activityList) {
				ActivityInfo info = app.activityInfo;

				Intent shareIntentData = new Intent(Intent.ACTION_SEND);
				shareIntentData.setType("text/plain");

				String linkString = getString(R.string.link);

				String message = getString(R.string.verification_code);
				message = linkString + "：" + myEquipment.getUrl() + "\n"
						+ message + "：" + myEquipment.getRotation();

				shareIntentData.putExtra("sms_body", message);

				if (info.packageName.contains("bluetooth")
						|| info.name.contains("bluetooth")) {
					continue;
				}

				shareIntentData.putExtra(Intent.EXTRA_TEXT, message);

				// Pinning each intent to one package makes each app appear as its own entry in the
				// chooser.
				shareIntentData.setPackage(info.packageName);
				targetShareIntents.add(shareIntentData);
			}

			Intent chooserIntent = Intent.createChooser(
					targetShareIntents.remove(0),
					context.getString(R.string.choose_share_type));
			if (chooserIntent == null) {
				Toast.makeText(
						context,
						getString(R.string.share_error_no_application),
						Toast.LENGTH_SHORT).show();

				return;
			}
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetShareIntents.toArray(new Parcelable[] {}));
			// The target app can disappear between the query and the launch, so a failed start
			// shows a toast instead of crashing.
			try {
				context.startActivity(chooserIntent);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(
						context,
						context.getString(R.string.share_error_no_application),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Every tab switch goes through here, so refreshFileList is the single place where tab state
	 * changes.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		refreshFileList();
	}

	/**
	 * Only select-all is handled here. The tab buttons are registered in onCreate too, but their
	 * clicks fall through, and tab changes arrive through onCheckedChanged.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_select_all:

			// Download mode marks every item with markFinished(true) and collects it into
			// selectedDownloads; otherwise every local folder gets hidden=true and goes into
			// selectedLocalFiles. Both lists are cleared first so a second select-all does not add
			// duplicates.
			if (downloadMode) {
				selectedDownloads.clear();
				for (DownloadItem item : (List<DownloadItem>) downloadFiles) {
					item.markFinished(true);
					selectedDownloads.add(item);
				}

				downloadAdapter.notifyDataSetChanged();
			} else {
				selectedLocalFiles.clear();
				for (VersionInfo item : localFiles) {
					item.hidden = true;
					selectedLocalFiles.add(item);
				}

				localAdapter.notifyDataSetChanged();
			}

			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adapters, dialogs and toasts all use context, so it must be set before anything else
		// below.
		context = this;

		MyApplication.getInstance().registerActivity(this);

		setContentView(R.layout.activity_carmera_files_lists);

		File localDirectory = new File(snapshotDir);
		if (!localDirectory.exists()) {
			localDirectory.mkdirs();
		}

		fileListView = (ListView) findViewById(R.id.camera_file_list);
		fileListView.setOnItemClickListener(this);
		loadingProgress = (ProgressBar) findViewById(R.id.camera_file_list_progress);
		loadingProgress.setVisibility(View.VISIBLE);
		emptyText = (TextView) findViewById(R.id.camera_file_empty);
		emptyText.setVisibility(View.GONE);

		downloadBottomBar = (LinearLayout) findViewById(R.id.download_buttom_bar);
		batchDeleteButton = (Button) findViewById(R.id.batch_delete);
		// The top-bar buttons are looked up in the parent activity's views, so this activity must
		// be embedded in one; getParent() returns null otherwise.
		selectAllButton = (Button) getParent().findViewById(
				R.id.topbar_select_all);
		selectAllButton.setOnClickListener(this);
		moreButton = (ImageButton) getParent().findViewById(R.id.topbar_more);
		refreshButton = (ImageButton) getParent().findViewById(
				R.id.topbar_refresh);

		batchDeleteButton
				.setOnClickListener(new BatchConfirmClickListener(this));
		batchCancelButton = (Button) findViewById(R.id.batch_cancel);
		batchCancelButton
				.setOnClickListener(new CancelSelectionClickListener(this));

		downloadBottomBar.setVisibility(View.GONE);

		filesTab = (RadioGroup) findViewById(R.id.files_tab);
		pelrelinFilesBtn = (RadioButton) findViewById(R.id.pelrelin_files_btn);
		localFilesBtn = (RadioButton) findViewById(R.id.local_files_btn);
		downloadFilesBtn = (RadioButton) findViewById(R.id.download_files_btn);

		pelrelinFilesBtn.setOnClickListener(this);
		localFilesBtn.setOnClickListener(this);
		downloadFilesBtn.setOnClickListener(this);

		filesTab.setOnCheckedChangeListener(this);

		// The spinner stays visible until onResume's refreshFileList chooses what to show.
		showLoading();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	/**
	 * The position indexes the list for the current mode. Download items open in an external
	 * viewer, remote records open SingleCameraFolderActivity, and local date folders open
	 * ImageWallActivity for a result.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (downloadMode) {
			// Only items whose getFileStatus() returns 14 are opened; taps on any other item do
			// nothing.
			if (((DownloadItem) (downloadFiles.get(position))).getFileStatus() == 14) {
				String path = ((DownloadItem) (downloadFiles.get(position)))
						.getSavePath();
				String ext = ((DownloadItem) (downloadFiles.get(position)))
						.getExt();

				MimeTypeMap mime = MimeTypeMap.getSingleton();
				String type = mime.getMimeTypeFromExtension(ext);
				// MimeTypeMap returns null for unknown extensions, so the lookup result goes
				// through MediaTypes.fixMimeType together with the extension before it is used.
				type = com.pelrelin.anfang.util.MediaTypes.fixMimeType(type,
						ext);

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);

				File file = new File(path);
				Uri data = Uri.fromFile(file);

				intent.setDataAndType(data, type);
				startActivity(intent);
			}
		} else if (!localTab) {
			Intent intent = new Intent();
			intent.setClass(this, SingleCameraFolderActivity.class);
			intent.putExtra("isLocal", false);
			intent.putExtra("name", ((Choice) (pelrelinFiles.get(position))).value);
			intent.putExtra("path", ((Choice) (pelrelinFiles.get(position))).label);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ImageWallActivity.class);
			intent.putExtra("isLocal", true);
			intent.putExtra("path", ((VersionInfo) (localFiles.get(position))).channel);
			intent.putExtra("date", ((VersionInfo) (localFiles.get(position))).name);
			// The folder summary formats versionCode and then buildNumber into the folder-info
			// string; the same two values are also sent as the image and video counts.
			intent.putExtra("dateFolderInfo",
					String.format(
							context.getString(R.string.single_camera_data_folder_info),
							((VersionInfo) (localFiles.get(position))).versionCode,
							((VersionInfo) (localFiles.get(position))).buildNumber));
			intent.putExtra("imageCount",
					((VersionInfo) (localFiles.get(position))).versionCode);
			intent.putExtra("videoCount",
					((VersionInfo) (localFiles.get(position))).buildNumber);
			intent.putExtra("position", position);
			// Started for a result with request code 5, and the tapped position is sent along in
			// the extras.
			startActivityForResult(intent, 5);
		}
	}

	/**
	 * Interrupts the background threads and drops their references. With recordsThread null, the
	 * next refreshFileList is free to start a new records thread.
	 */
	@Override
	protected void onPause() {
		if (backgroundThread != null) {
			backgroundThread.interrupt();
			backgroundThread = null;
		}

		if (recordsThread != null) {
			recordsThread.interrupt();
			recordsThread = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding the list on every resume picks up changes made while another screen was in
		// front.
		refreshFileList();
		MyApplication.getInstance().setMainHandler(handler);
	}

	/**
	 * Created along with the activity, so the same listener object is added and removed on each
	 * tab switch.
	 */
	DownloadListener downloadListener = new CameraFileRefreshCallback(
			this);

}
