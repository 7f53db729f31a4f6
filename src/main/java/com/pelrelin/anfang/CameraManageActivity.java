/*
 * Lists the user's cameras, loading them on a background thread when the screen opens and each
 * time refresh is tapped. Worker threads for renaming, adding, searching and the per-camera open
 * and close operations report back through the handler. The static methods take the activity and
 * act on its selected camera, dialog or handler. The settings screen gets the camera list and
 * cameraListener through TempDataStore, and onResume clears that handoff. A successful unbind
 * result removes the selected camera from the list.
 */
package com.pelrelin.anfang;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.adapter.CameraInfoAdapter;
import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.bean.Listable;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.common.AddCameraThread;
import com.pelrelin.anfang.common.SearchCameraThread;
import com.pelrelin.anfang.update.BaseUpdateActivity;

import java.util.ArrayList;

public class CameraManageActivity extends BaseUpdateActivity implements
		View.OnClickListener {

	Context context;

	ListView cameraListView;
	LinearLayout loadingLayout;
	private ImageButton returnButton;
	private ImageButton refreshButton;
	/**
	 * The camera rows, indexed by selectedPosition in openCameraSettings, openUnbindCamera and
	 * onActivityResult.
	 */
	ArrayList<CameraInfo> cameraList;
	ProgressDialog progressDialog = null;
	CameraInfoAdapter cameraAdapter = null;
	private ArrayList cameraItems = new ArrayList();

	/**
	 * -1 means no camera is selected. It must hold a valid index before openUnbindCamera,
	 * openCameraSettings or a successful result arrives, or the list get and remove calls throw
	 * IndexOutOfBoundsException.
	 */
	int selectedPosition = -1;

	/**
	 * Hides the list behind the loading layout and starts a new CameraListThread on every call.
	 */
	private void loadCameraList() {
		cameraListView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		new CameraListThread(this).start();
	}

	private static final String[] defaultNames = new String[] { "摄像头名称1",
			"摄像头名称2", "摄像头名称3", "摄像头名称4" };

	/**
	 * The list and listener are stored before the settings screen starts so it can read them; only
	 * the selected position goes in the intent.
	 */
	static void openCameraSettings(CameraManageActivity activity) {
		TempDataStore.putValue("cameraList", activity.cameraList);
		TempDataStore.setCurrent(activity.cameraListener);
		Intent intent = new Intent();
		intent.putExtra("position", activity.selectedPosition);
		intent.setClass(activity.context, SingleCameraSetActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Sends a message to the handler; obj is set only when arg is not null.
	 */
	static void sendHandlerMessage(CameraManageActivity activity, int msgID,
			Object arg) {
		Message msg = activity.handler.obtainMessage(msgID);
		if (arg != null) {
			msg.obj = arg;
		}
		activity.handler.sendMessage(msg);
	}

	/**
	 * Renames the camera at position to alias on a background thread.
	 */
	static void startAliasUpdate(CameraManageActivity activity, int position,
			String alias) {
		new CameraRenameThread(activity, position, alias).start();
	}

	static void showToast(CameraManageActivity activity, String text) {
		Toast.makeText(activity.context, text, Toast.LENGTH_SHORT).show();
	}

	static void startAddCameras(CameraManageActivity activity, ArrayList cameras) {
		new AddCameraThread(activity.handler, cameras).start();
	}

	/**
	 * Passes the selected camera's id, alias and uid, and starts the unbind screen with request
	 * code 0 so that onActivityResult can drop the row.
	 */
	static void openUnbindCamera(CameraManageActivity activity) {
		Intent intent = new Intent();
		LogHelper.logDebug(CameraInfoAdapter.class,
				"mCameraList.get(position).id:"
						+ ((CameraInfo) activity.cameraList
								.get(activity.selectedPosition)).id);
		intent.putExtra("id",
				((CameraInfo) activity.cameraList.get(activity.selectedPosition)).id);
		intent.putExtra("alias",
				((CameraInfo) activity.cameraList.get(activity.selectedPosition)).alias);
		intent.putExtra("uid",
				((CameraInfo) activity.cameraList.get(activity.selectedPosition)).uid);
		intent.setClass(activity.context, UnbindCameraActivity.class);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * The first call creates an indeterminate, cancelable dialog with a cancel listener.
	 * dismissProgress keeps the field set, so later calls reuse that same dialog with a new
	 * message.
	 */
	static void showProgress(CameraManageActivity activity, int textID) {
		if (activity.progressDialog == null) {
			activity.progressDialog = ProgressDialog.show(activity.context,
					null, activity.getString(textID), true, true,
					new CancelDismissListener(activity));
		} else {
			activity.progressDialog.setMessage(activity.getString(textID));
			activity.progressDialog.show();
		}
	}

	static void dismissProgress(CameraManageActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * Starts CameraOpenThread for the camera at position.
	 */
	static void startCameraOperation(CameraManageActivity activity, int position) {
		new CameraOpenThread(activity, position).start();
	}

	/**
	 * Starts CameraCloseThread for the camera at position.
	 */
	static void startCameraQuery(CameraManageActivity activity, int position) {
		new CameraCloseThread(activity, position).start();
	}

	static void startCameraSync(CameraManageActivity activity) {
		new SearchCameraThread(activity.handler).start();
	}

	/**
	 * Any RESULT_OK result, whatever the request code, removes the selected row. For example, with
	 * selectedPosition 2 and four cameras, the list shrinks to three and the adapter redraws.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			cameraList.remove(selectedPosition);
			cameraAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_refresh:
			// refresh
			loadCameraList();
			break;
		case R.id.topbar_return:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature before setContentView; setFeatureInt then installs
		// the custom title bar layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_camera_manage);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.return_titlebar);

		MyApplication.getInstance().registerActivity(this);

		context = this;

		TextView topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setText(getString(R.string.setting_camera_manage));

		cameraListView = (ListView) findViewById(R.id.equipment_list);

		returnButton = (ImageButton) findViewById(R.id.topbar_return);
		refreshButton = (ImageButton) findViewById(R.id.topbar_refresh);

		returnButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		returnButton.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);

		loadingLayout = (LinearLayout) findViewById(R.id.camera_manage_loading);

		// The first load starts as soon as the views are bound.
		loadCameraList();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().unregisterActivity(this);

		super.onDestroy();
	}

	/**
	 * Runs only once both the list and the adapter exist. It ends the TempDataStore handoff and
	 * redraws the rows from cameraList, which was shared with the settings screen.
	 */
	@Override
	protected void onResume() {
		if (cameraList != null && cameraAdapter != null) {
			TempDataStore.clearCurrent();
			cameraAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	/**
	 * Results from all the worker threads arrive here, and sendHandlerMessage posts through it.
	 */
	Handler handler = new CameraManageHandler(this);

	Listable cameraListener = new CameraManageListener(this);

}
