/*
 * Shows the date folders of one camera's recordings, read either from local storage (a "path"
 * extra) or from the server (a "uid" extra). The user can open, share or delete folders, one at a
 * time or in batch. Each operation shows the shared progress dialog and then starts a worker
 * thread, and the workers post results to SingleCameraFolderHandler through sendHandlerMessage.
 * bindList and showEmptyView both dismiss that dialog when they show a result. items holds the
 * folder rows and is shared with the adapter, while selected holds the batch choice. Opening a
 * folder starts ImageWallActivity with request code 5, and onActivityResult either patches the
 * counts or fetches the list again.
 */
package com.pelrelin.anfang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.adapter.FolderListAdapter;
import com.pelrelin.anfang.bean.DeviceConfig;
import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.request.NetworkFactory;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.NetworkClient;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.util.ErrorCodeMapper;
import com.pelrelin.anfang.camera.search.CCamera;
import com.pelrelin.anfang.camera.search.CameraManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SingleCameraFolderActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener{

	ListView fileList;
	TextView emptyText;
	private ProgressDialog progressDialog;
	String uid, name;
	boolean isLocal;
	private String localPath;
	/**
	 * Folder rows, as read by onItemClick: channel is the folder path, name the date, versionCode
	 * the image count and buildNumber the video count. hidden is set while a row is part of a
	 * batch selection.
	 */
	ArrayList<VersionInfo> items;
	FolderListAdapter adapter;
	private Button cancelButton, selectAllButton;
	Button deleteButton;
	private LinearLayout bottomBar;
	private ImageButton backButton, refreshButton, moreButton;
	private PopupWindow morePopup;
	/**
	 * Null until batch delete mode is entered from the popup.
	 */
	ArrayList<VersionInfo> selected;
	private Thread refreshThread;
	Thread deleteThread, shareThread;
	Handler handler = new SingleCameraFolderHandler(this);
	Context context;

	/**
	 * Polls the server until the operation for id reports finished, blocking the calling thread,
	 * so it must not run on the main thread. It returns -1 when finished with success 1, 10016
	 * when finished with any other success value, 1 for a null or empty reply, and 10001 on any
	 * exception, including a reply without the expected keys. Example: a reply of finished=0 and
	 * then finished=1, success=1 returns -1 after about a second.
	 */
	int checkShareStatus(String id) {
		int result = -1;
		String params = "id=" + id;
		NetworkFactory.getInstance();
		NetworkRequest request = NetworkFactory.createRequest(
				NetworkFactory.baseUrl,
				"/GetOperateFileStatus?", "GET", null,
				params);
		try {
			String res = NetworkClient.fetchString(request);
			if (res != null && !res.equals("")) {
				LogHelper.logDebug(SingleCameraFolderActivity.class, res);
				JSONObject statusJson = new JSONObject(res);
				int finished = statusJson.getInt("finished");
				if (1 == finished) {
					int success = statusJson.getInt("success");
					if (1 != success) {
						result = 10016;
					}
				} else {
					// not finished yet, poll again after a second
					Thread.sleep(1000);
					// Each poll waits a second and calls itself again, so the call lasts until
					// finished is 1 or an error ends it.
					result = checkShareStatus(id);
				}
			} else {
				result = 1;
			}
		} catch (Exception e) {
			LogHelper.logDebug(SingleCameraFolderActivity.class,
					"CreateFileShareThread Exception");
			e.printStackTrace();
			result = 10001;
		}

		return result;
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void showProgress(int message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			String msg = this.getString(message);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog
					.setOnCancelListener(new SingleCameraFolderCancelListener(
							this));
			progressDialog.show();
		} else {
			progressDialog.setMessage(getString(message));
			progressDialog.show();
		}
	}

	/**
	 * Hides the list and shows the empty text instead. Code 2 means the folder list is simply
	 * empty. Other codes go through ErrorCodeMapper, and a code it cannot map (-1) falls back to
	 * the empty message.
	 */
	void showEmptyView(int code) {
		int defaultRes = R.string.camera_file_list_empty;
		dismissProgress();
		fileList.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
		int messageRes;
		switch (code) {
		case 2:
			messageRes = R.string.camera_file_list_empty;
			break;
		default:
			messageRes = ErrorCodeMapper.errorCodeToStringRes(code);
			break;
		}
		int textRes = messageRes != -1 ? messageRes : defaultRes;
		emptyText.setText(textRes);
	}

	void sendHandlerMessage(int what, Object obj) {
		Message message = handler.obtainMessage(what);
		if (obj != null) {
			message.obj = obj;
		}
		handler.sendMessage(message);
	}

	void shareFolder(VersionInfo folder) {
		// The dialog is shown before the thread starts, so its cancel listener covers the whole
		// share.
		showProgress(R.string.sharing);
		shareThread = new CreateFolderShareThread(this, folder);
		shareThread.start();
	}

	void showLongToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Edit mode hides and disables refresh and more, and shows select-all and the bottom bar;
	 * leaving it reverses each change.
	 */
	void setBatchMode(boolean edit) {
		if (edit) {
			adapter.setEditMode(true);
			refreshButton.setEnabled(false);
			moreButton.setEnabled(false);
			refreshButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			adapter.setEditMode(false);
			refreshButton.setEnabled(true);
			moreButton.setEnabled(true);
			refreshButton.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.VISIBLE);
			selectAllButton.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
	}

	final void refreshList() {
		showProgress(R.string.refreshing);
		// Kept in a field, while the local and batch delete threads below are not.
		refreshThread = new GetRecordsListThread(this);
		refreshThread.start();
	}

	void deleteFolder(int position) {
		showProgress(R.string.deleting);
		deleteThread = new DeleteFileThread(this, position);
		deleteThread.start();
	}

	/**
	 * Local folders are removed by DeleteLocalFoldersThread and remote ones by
	 * DeleteBatchFolderThread, both behind the same progress message.
	 */
	void deleteFolders(ArrayList folders) {
		showProgress(R.string.deleting);
		if (isLocal) {
			new DeleteLocalFoldersThread(this, folders).start();
		} else {
			new DeleteBatchFolderThread(this, folders).start();
		}
	}

	/**
	 * Builds a new adapter over items on every call, so an edit mode or selection callback set on
	 * the previous adapter does not apply to the new one.
	 */
	final void bindList() {
		dismissProgress();
		fileList.setVisibility(View.VISIBLE);
		adapter = new FolderListAdapter(context, handler, fileList, items);
		fileList.setAdapter(adapter);
		fileList.setOnItemClickListener(this);
	}


	/**
	 * Offers the file URL to each app that handles plain-text ACTION_SEND, except those whose
	 * package or activity name contains "bluetooth". The URL goes both in sms_body, for messaging
	 * apps, and in EXTRA_TEXT. If no app handles the intent, nothing is shown.
	 */
	public final void shareFileInfo(DeviceConfig file) {

		Intent share_intent = new Intent(Intent.ACTION_SEND);
		share_intent.setType("text/plain");
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				share_intent, 0);
		if (!resolveInfo.isEmpty()) {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			for (ResolveInfo info : resolveInfo) {
				ActivityInfo activityInfo = info.activityInfo;

				Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
				targetedShareIntent.setType("text/plain");
				targetedShareIntent.putExtra("sms_body", file.getUrl());

				if (activityInfo.packageName.contains("bluetooth")
						|| activityInfo.name.contains("bluetooth")) {
					continue;
				}

				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, file.getUrl());
				targetedShareIntent.setPackage(activityInfo.packageName);
				targetedShareIntents.add(targetedShareIntent);
			}
			// The first targeted intent becomes the chooser's main entry and the rest go in
			// EXTRA_INITIAL_INTENTS, so each listed app receives an intent bound to its own
			// package.
			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0),
					context.getString(R.string.choose_share_type));
			if (chooserIntent == null) {
				Toast.makeText(context,
						getString(R.string.share_error_no_application),
						Toast.LENGTH_SHORT).show();
				return;
			}
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));
			try {
				context.startActivity(chooserIntent);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(context,
						context.getString(R.string.share_error_no_application),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The non-short-circuit & reads data's extras for every request code. For request 5 on a
		// remote folder, the returned counts are written into items at the returned position and
		// the list is rebuilt without a network call. For example, position 2 with imageCount 10
		// and videoCount 3 sets items[2] to 10 and 3. Any other result, including local folders,
		// fetches the list again.
		if ((requestCode == 5)
				& !data.getExtras().getBoolean("isLocal")) {
			if (items != null && !items.isEmpty()) {
				// versionCode holds the image count and buildNumber holds the video count, matching the
				// extras sent in onItemClick.
				items.get(data.getExtras().getInt("position")).versionCode = data
						.getExtras().getInt("imageCount");
				items.get(data.getExtras().getInt("position")).buildNumber = data
						.getExtras().getInt("videoCount");
				bindList();
			}
		} else {
			refreshList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_more:
			// The popup is built once. Thumbnail and batch download are hidden, so only batch
			// delete is offered. The BitmapDrawable background together with outside-touchable
			// lets a tap outside dismiss it.
			if (morePopup == null) {
				View popLayout = LayoutInflater.from(context).inflate(
						R.layout.popowindow_files_more_layout, null);
				LinearLayout showThumbLayout = (LinearLayout) popLayout
						.findViewById(R.id.thumb_show_lin);
				LinearLayout batchDownlodLayout = (LinearLayout) popLayout
						.findViewById(R.id.batch_download_lin);
				batchDownlodLayout.setVisibility(View.GONE);
				showThumbLayout.setOnClickListener(this);
				showThumbLayout.setVisibility(View.GONE);
				LinearLayout batchDeleteLayout = (LinearLayout) popLayout
						.findViewById(R.id.batch_delete_lin);
				batchDeleteLayout.setOnClickListener(this);
				morePopup = new PopupWindow(popLayout,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				morePopup.setBackgroundDrawable(new BitmapDrawable());
				morePopup.setOutsideTouchable(true);
			} else if (morePopup != null && morePopup.isShowing()) {
				adapter.setEditMode(false);
				morePopup.dismiss();
				break;
			}
			// The pixel offsets place the popup left of and below the button.
			morePopup.showAsDropDown(v, -250, 10);
			break;
		case R.id.topbar_return:
			finish();
			break;
		case R.id.topbar_refresh:
			refreshList();
			break;
		case R.id.topbar_select_all:
			// Clearing first stops a repeated select-all from adding rows twice; each row also
			// gets hidden set to true.
			selected.clear();
			for (VersionInfo item : items) {
				item.hidden = true;
				selected.add(item);

			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.thumb_show_lin:
			morePopup.dismiss();
			break;

		case R.id.batch_delete:
			// Asks for confirmation only when online and something is selected; otherwise the tap
			// does nothing. The listener receives the selected list itself, not a copy.
			if (CommonUtils.isNetworkAvailable(context)) {
				if (selected != null && selected.size() > 0) {
					final ArrayList<VersionInfo> selection = selected;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SingleCameraFolderActivity.this);
					builder
							.setTitle(R.string.common_delete_button)
							.setMessage(getString(R.string.confire_delete_all_msg))
							.setNegativeButton(android.R.string.cancel, null)
							.setPositiveButton(
									android.R.string.ok,
									new FolderDeleteConfirmListener(this,
											selection));
					builder.show();
				}
			}
			break;
		case R.id.batch_cancel:
			// Leaves edit mode, empties the selection and clears every row's hidden flag.
			setBatchMode(false);
			selected.clear();
			for (VersionInfo item : items) {
				item.hidden = false;
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.batch_delete_lin:
			morePopup.dismiss();
			setBatchMode(true);
			// Each entry into batch mode starts a fresh selection list and installs a new
			// selection listener on the current adapter.
			selected = new ArrayList<VersionInfo>();
			adapter.setCallback(new SingleCameraFolderSelectionListener(this));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title bar to apply.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_single_camera_folder);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.setting_title);
		
		MyApplication.getInstance().registerActivity(this);

		TextView title = (TextView) findViewById(R.id.topbar_title);
		title.setText(R.string.common_records_list_title);

		backButton = (ImageButton) findViewById(R.id.topbar_return);
		backButton.setVisibility(View.VISIBLE);

		refreshButton = (ImageButton) findViewById(R.id.topbar_refresh);
		refreshButton.setVisibility(View.VISIBLE);

		moreButton = (ImageButton) findViewById(R.id.topbar_more);
		moreButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);

		selectAllButton = (Button) findViewById(R.id.topbar_select_all);
		selectAllButton.setOnClickListener(this);

		// isLocal decides whether path or uid is read; the other field stays null.
		isLocal = getIntent().getBooleanExtra("isLocal", false);
		if (isLocal) {
			localPath = getIntent().getStringExtra("path");
		} else {
			uid = getIntent().getStringExtra("uid");
		}
		name = getIntent().getStringExtra("name");

		TextView nameView = (TextView) findViewById(R.id.single_camera_folder_name);

		/* set camera name in title */
		String titleName = name;
		// The title is the name followed by the formatted alias, or by a placeholder when the
		// camera is not found or its alias is empty.
		CCamera camera = CameraManager.getInstance().findCamera(name);
		if (camera != null) {
			if (camera.getCameraInfo().alias.isEmpty()) {
				titleName += String.format(context
						.getString(R.string.camera_name_format), context
						.getString(R.string.setting_camera_name_is_null));
			} else {
				titleName += String.format(context
						.getString(R.string.camera_name_format),
						camera.getCameraInfo().alias);
			}
		} else {
			titleName += String.format(
					context.getString(R.string.camera_name_format),
					context.getString(R.string.setting_camera_name_is_null));
		}

		nameView.setText(titleName);
		fileList = (ListView) findViewById(R.id.single_camera_folder_list);
		emptyText = (TextView) findViewById(R.id.single_camera_folder_empty);

		bottomBar = (LinearLayout) findViewById(R.id.single_camera_folder_buttom_bar);
		cancelButton = (Button) findViewById(R.id.batch_cancel);
		cancelButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.batch_delete);
		deleteButton.setOnClickListener(this);

		// The first load starts at once, behind the progress dialog.
		refreshList();
	}


	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the row's path, date and counts; request code 5 is what onActivityResult checks
		// for.
		Intent intent = new Intent();
		intent.setClass(this, ImageWallActivity.class);
		intent.putExtra("isLocal", isLocal);
		intent.putExtra("path", items.get(position).channel);
		intent.putExtra("date", items.get(position).name);
		intent.putExtra("dateFolderInfo", String.format(
				context.getString(R.string.single_camera_data_folder_info),
				items.get(position).versionCode, items.get(position).buildNumber));
		intent.putExtra("imageCount", items.get(position).versionCode);
		intent.putExtra("videoCount", items.get(position).buildNumber);
		intent.putExtra("position", position);
		startActivityForResult(intent, 5);
	}

	@Override
	protected void onResume() {
		LogHelper.logDebug(SingleCameraFolderActivity.class, "onResume");
		// adapter stays null until the first bindList; on return from another screen, existing
		// rows are redrawn.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		super.onResume();
	}
}
