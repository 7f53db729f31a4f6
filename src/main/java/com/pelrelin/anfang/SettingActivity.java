/*
 * Settings screen that shows the account name, box nickname, app version and a list of cameras
 * sized to fit all its rows, and opens other screens when a row is tapped. Network work runs on
 * helper threads and on listener objects built with this activity. These report back through
 * sendHandlerMessage, so SettingHandler handles each result on the main thread. onResume rebuilds
 * the views and adapter, registers for camera list callbacks and starts the motion and remind-way
 * threads; onPause, onStop and refreshDeviceList unregister again. The searching flag ties
 * refreshDeviceList to onCameraSearchResult, so a pending search keeps its callback.
 */
package com.pelrelin.anfang;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.account.api.NetworkUtilities;
import com.pelrelin.anfang.adapter.CameraSettingAdapter;
import com.pelrelin.anfang.bean.Listable;
import com.pelrelin.anfang.common.InputDialogListener;
import com.pelrelin.anfang.common.PhoneNumberInputDialog;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.NetworkListenerRegistry;
import com.pelrelin.anfang.update.BaseUpdateActivity;
import com.pelrelin.anfang.update.UpdateManager;
import com.pelrelin.anfang.util.CommonUtils;
import com.pelrelin.anfang.util.RequestThrottle;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.camera.search.CameraSearchListener;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SettingActivity extends BaseUpdateActivity implements View.OnClickListener, CameraSearchListener {
	
	private TextView usernameText, boxNameText;
	private Button actionButton = null;
	private int pendingCount = 0;
	private Boolean isConnected = false;
	private Thread motionThread = null;
	public static float[] playbackSpeeds = new float[] {0.5f,1.0f,2.0f,3.0f,4.0f,5.0f,6.0f};
	ProgressDialog progressDialog;
	PhoneNumberInputDialog settingHelper;
    ListView deviceList;
    CameraSettingAdapter deviceAdapter;
    int selectedPosition = 0;
	/** Set while this screen's own camera search waits for its answer. */
	boolean searching;
	RequestThrottle logger = RequestThrottle.getInstance();
	boolean enabled = true;
	Context context;
	
	/**
	 * Single delivery point for results from threads and callbacks. sendHandlerMessage posts to
	 * it, and it is also handed to the adapter, EquipmentManager, UpdateManager and the
	 * application as its main handler.
	 */
	Handler handler = new SettingHandler(this);
	/**
	 * Each helper listener is given this activity so it can call back into the package-private
	 * methods below.
	 */
	private InputDialogListener deviceListener = new SettingClickListener(this);
	private Listable deviceCallback = new SettingStatusListener(this);
	IRegisterIOTCListener iotccon = new SettingIOTCListener(this);

	/**
	 * A null payload leaves obj unset, so for codes sent without one, such as 36 or 99, the
	 * handler sees obj as null.
	 */
	void sendHandlerMessage(int code, Object msg) {
		Message message = handler.obtainMessage(code);
		if (msg != null) {
			message.obj = msg;
		}
		handler.sendMessage(message);
	}

	/**
	 * Sets the ListView height to the sum of all row heights, so the list shows every row without
	 * scrolling itself. Each row is built through the adapter and measured unconstrained with
	 * measure(0, 0). Example: three rows of 60 px with a 2 px divider give 3*60 + 2*2 = 184 px. A
	 * null adapter leaves the height untouched.
	 */
	private static void setListHeightToContent(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int height = 0;

			for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
				View listItem = listAdapter.getView(index, null, listView);
				listItem.measure(0, 0);
				height += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = height + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns true only for a non-empty number that matches the mobile pattern, and shows a toast
	 * for either kind of rejection. After the optional prefix and dashes, the number must start
	 * with 13, 14, 15, 18 or 19 and have exactly nine more digits. So "13812345678" and
	 * "+86-13812345678" pass, while "12812345678" fails.
	 */
	boolean checkPhoneNumber(String number) {
		boolean valid = false;
		if (number != null && number.length() != 0) {
			// mainland mobile number, optionally prefixed with +86, 86 or 0
			if (!Pattern.compile("^((((\\+*)|(0*)86)*)|(0)*)((-)*)((13)|(14)|(15)|(18)|(19))\\d{9}$").matcher(number)
					.matches()) {
				showToast(context.getString(R.string.setting_motion_detect_input_number_illegal));
			} else {
				valid = true;
			}
		} else {
			showToast(context.getString(R.string.setting_motion_detect_input_number_not_null));
		}
		return valid;
	}

	/**
	 * Nulling the field makes the next showProgressDialog build a fresh dialog.
	 */
	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Reuses one dialog: once it exists only the message changes, so the cancel listener is
	 * attached once. Back cancels it and runs SettingCancelListener; touches outside it do not.
	 */
	void showProgressDialog(int resId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			String message = getString(resId);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new SettingCancelListener(this));
		} else {
			progressDialog.setMessage(getString(resId));
		}
		progressDialog.show();
	}

	/**
	 * Tip shown when the entered number is the one already stored (code 1).
	 */
	void showErrorTip(int code) {
		// The code argument is not read; every call shows the same toast.
		showToast(getString(R.string.setting_mobile_unchanged));
	}

	/**
	 * Keeps a given number as the user's stored "mobile"; null leaves it as it is.
	 */
	void refreshMobile(String mobile) {
		if (mobile != null) {
			// Writes to a preferences file named by the user's uid in private mode (0); commit
			// finishes the write before returning.
			getSharedPreferences(PreferenceUtils.getUserInfo(context, "uid"), 0).edit().putString("mobile", mobile).commit();
		}
	}

	void startPhoneNumberThread(String number) {
		new UpdateMobileThread(this, number).start();
	}

	void openSingleCameraSet() {
		Intent intent = new Intent();
		// Reads selectedPosition, which stays 0 unless something in this package sets it first.
		intent.putExtra("position", selectedPosition);
		intent.setClass(context, SingleCameraSetActivity.class);
		startActivity(intent);
	}

	void startSettingStateThread(int state) {
		new MotionDetectThread(this, state).start();
	}

	/**
	 * Records the start with RequestThrottle under this screen and method name before the
	 * asynchronous load. The EquipmentManager is built with this screen's handler.
	 */
	void refreshEquipment() {
		EquipmentManager equipmentManager = new EquipmentManager(context, handler);
		RequestThrottle.getInstance();
		RequestThrottle.markStarted("SettingActivity", "refreshEquipment");
		equipmentManager.loadBoxesAsync(context);
	}

	/**
	 * Stops list callbacks first, unless the screen's own search still waits for its answer, then
	 * redraws the adapter and re-measures the height, since the row count may have changed.
	 */
	void refreshDeviceList() {
		if (!searching)
			CameraManager.getInstance().unregisterCameraListListener(this);
		deviceAdapter.notifyDataSetInvalidated();
		setListHeightToContent(deviceList);
	}

	/**
	 * Both listeners are registered before CameraManager is asked to refresh, so the listener is
	 * already in place when refresh results are reported.
	 */
	void registerListeners() {
		NetworkListenerRegistry.getInstance().register(this);
		CameraManager.getInstance().registerCameraListListener(this);
		CameraManager.getInstance().refresh();
	}

	@Override
	public final void onCameraStatus(String uuid, boolean connected, boolean lanmode) {
		if (lanmode) {
			sendHandlerMessage(30, lanmode);
		}
	}

	@Override
	public final void onCameraListResult(ArrayList cameras, int code) {
		if (cameras != null && cameras.size() <= 0) {
			if (cameras.size() == 0) {
				sendHandlerMessage(36, null);
			} else {
				if (code == 12) {
					sendHandlerMessage(12, null);
				}
			}
		} else {
			sendHandlerMessage(35, null);
		}
	}
	
	/**
	 * Shows a long toast when offline and returns the availability, so callers can stop early.
	 */
	public final boolean checkNetwork() {
		boolean available = CommonUtils.isNetworkAvailable(this);
		if (!available) {
			Toast.makeText(this, getString(R.string.account_login_network_is_not_connected),Toast.LENGTH_LONG).show();
		}
		return available;
	}

	@Override
	public final void onCameraSearchResult(ArrayList cameras, int code) {
		searching = false;
		if (code != -1) {
			sendHandlerMessage(32,null);
		} else {
			sendHandlerMessage(31,cameras);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.setting_username_lin:
			startActivity(new Intent().setClassName("com.pelrelin.anfang", "com.pelrelin.anfang.account.setting.AccountSetting"));
			break;
		case R.id.setting_boxname_lin:
			// The box uid, names, versions and online state are read from EquipmentManager and
			// preferences at tap time, then passed to DeviceManageActivity as extras.
			intent = new Intent();
			intent.setClass(context, DeviceManageActivity.class);
			String boxID = PreferenceUtils.getUserInfo(context, "uid");
			String nickname = EquipmentManager.getNickname(context);
			String boxName = EquipmentManager.getEquipmentName(context);
			String vCode = EquipmentManager.getVersionCode(context);
			String hardVer = EquipmentManager.getHardwareVersion(context);
			boolean isBoxOnline = EquipmentManager.isOnline(context);
			intent.putExtra("Online", isBoxOnline);
			intent.putExtra("boxID", boxID);
			intent.putExtra("nickName", nickname);
			intent.putExtra("boxName", boxName);
			intent.putExtra("versionCode",vCode);
			intent.putExtra("hardwareVersion", hardVer);
			startActivity(intent);
			break;
		case R.id.setting_remind_way_lin:
			intent = new Intent();
			intent.setClass(this, CameraRemindWaySetActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_file_save_time_lin:
			intent = new Intent();
			intent.setClass(this, FileSaveTimeSetActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_camera_manage_lin:
			intent = new Intent();
			intent.setClass(this, CameraManageActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_about_lin:
			intent = new Intent();
			intent.setClass(this, About.class);
			startActivity(intent);
			break;
		case R.id.setting_check_update_lin:
			// Offline, this does nothing and shows no toast, unlike checkNetwork.
			if (CommonUtils.isNetworkAvailable(context)) {
				new UpdateManager(context.getApplicationContext(),handler);
			}
			break;
		case R.id.setting_account_logout_btn:
			new LoginInfoThread(this, (byte) 0).start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		MyApplication.getInstance().registerActivity(this);
		// Most methods here use context, so none of them may run before onCreate.
		context = this;
	}

	@Override
	protected void onPause() {
		CameraManager.getInstance().unregisterCameraListListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// This registration pairs with the unregistration in onPause and onStop.
		CameraManager.getInstance().registerCameraListListener(this);
		MyApplication.getInstance().setMainHandler(handler);
		// Views are looked up and click listeners set on every resume, not once in onCreate.
		LinearLayout filesSaveTimeLayout = (LinearLayout) findViewById(R.id.setting_file_save_time_lin);
		filesSaveTimeLayout.setOnClickListener(this);

		LinearLayout cameraManageLayout = (LinearLayout) findViewById(R.id.setting_camera_manage_lin);
		cameraManageLayout.setOnClickListener(this);

		LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.setting_about_lin);
		aboutLayout.setOnClickListener(this);

		LinearLayout checkUpdateLayout = (LinearLayout) findViewById(R.id.setting_check_update_lin);
		checkUpdateLayout.setOnClickListener(this);

		LinearLayout remindWayLayout = (LinearLayout) findViewById(R.id.setting_remind_way_lin);
		remindWayLayout.setOnClickListener(this);
		
		LinearLayout usernameLinear = (LinearLayout) findViewById(R.id.setting_username_lin);
		usernameLinear.setOnClickListener(this);
		usernameText = (TextView) findViewById(R.id.setting_username);
		
		LinearLayout boxnameLinear = (LinearLayout) findViewById(R.id.setting_boxname_lin);
		boxnameLinear.setOnClickListener(this);
		boxNameText = (TextView) findViewById(R.id.setting_boxname);
		
		String appUsername = PreferenceUtils.getUserInfo(context, "username");
		usernameText.setText(appUsername);
		
		String boxName = EquipmentManager.getNickname(context);
		// A null nickname leaves the label as it was.
		if (boxName != null) {
			boxNameText.setText(boxName);
		}

		Button logoutButton = (Button) findViewById(R.id.setting_account_logout_btn);
		logoutButton.setOnClickListener(this);

		TextView versionText = (TextView) findViewById(R.id.setting_app_version_txt);
		String result = String.format("  " + getString(R.string.app_current_version),
				getString(R.string.version));
		versionText.setText(result);
		
		deviceList = (ListView) findViewById(R.id.monitor_device_list);

		// The adapter is rebuilt from CameraManager's current list on each resume and shares the
		// handler; the list is then resized to fit its rows.
		deviceAdapter = new CameraSettingAdapter(context,CameraManager.getInstance().getCameraList(), deviceList,handler);
		deviceList.setAdapter(deviceAdapter);
		setListHeightToContent(deviceList);
		deviceList.setVisibility(View.VISIBLE);

		if (CommonUtils.isNetworkAvailable(context)) {
			// MotionMobileThread starts only when none is alive, so repeated resumes do not stack
			// duplicate threads; a live one is only logged.
			if (motionThread == null || !motionThread.isAlive()) {
				motionThread = new MotionMobileThread(this);
				motionThread.start();
			} else {
				LogHelper.logDebug(SettingActivity.class, "GetMotionDetectMobileThread is live...");
			}
		}
		
		if (CommonUtils.isNetworkAvailable(context)) {
			// Unlike the motion thread, a new RemindWayThread starts on every resume while the
			// network is up.
			new RemindWayThread(this).start();
		}

		// Sent from the main thread, so the handler processes code 99 only after onResume has
		// returned.
		sendHandlerMessage(99, null);

		super.onResume();
	}

	@Override
	protected void onStop() {
		CameraManager.getInstance().unregisterCameraListListener(this);
		super.onStop();
	}
}
