/*
 * Shows one device's details from the launch intent (nickname, id, name, software and hardware
 * version, online flag) and lets the user rename it or open the unbind screen. Renaming goes
 * through an AlertDialog whose listeners receive this activity and the input field. submitNickName
 * checks the network and the name length, then shows a cancellable progress dialog and starts a
 * DeviceSyncThread. The worker, done and progressDialog fields are shared with these helpers
 * through showToast and the static methods. Registration with the application in onCreate is
 * matched by unregistration in onDestroy.
 */
package com.pelrelin.anfang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.util.CommonUtils;

public class DeviceManageActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Read from the "Online" extra; it decides whether the software version or an offline notice
	 * is shown.
	 */
	private boolean online;

	private String versionCode;

	private String hardwareVersion;
	/**
	 * The hardware version rounded up to a whole number, e.g. "2.1" becomes 3.
	 */
	private int hardwareModelNumber;

	TextView nicknameView;

	private TextView versionView;

	private TextView modelView;

	private Button editNameButton;

	Button unbindButton;
	/**
	 * nickName is the value submitNickName validates and sends, so it must be set before that
	 * call.
	 */
	String boxId, boxName, nickName;

	Context context;

	ProgressDialog progressDialog = null;

	Handler handler = new DeviceManageHandler(this);

	/**
	 * Shows a short toast for a string resource id; submitNickName uses it for the validation
	 * messages.
	 */
	final void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	// The payload argument is not attached to the message.
	static void sendHandlerMessage(DeviceManageActivity activity, int what,
			Object obj) {
		Message message = activity.handler.obtainMessage(what);
		activity.handler.sendMessage(message);
	}

	static void clearWorker(DeviceManageActivity activity, Thread thread) {
		activity.worker = null;
	}

	static void markDone(DeviceManageActivity activity, boolean value) {
		activity.done = true;
	}

	// Validates the entered nickname and starts the rename request.
	static void submitNickName(DeviceManageActivity activity) {
		// Without a network, the call returns silently and shows no message.
		if (CommonUtils.isNetworkAvailable(activity.context)) {
			// validateName results 1 and 2 map to the two length messages; any other result goes
			// on to the request.
			if (CommonUtils.validateName(activity.nickName) == 1) {
				activity.showToast(R.string.device_manage_pelrelin_nickname_length_null);
			} else if (CommonUtils.validateName(activity.nickName) == 2) {
				activity.showToast(R.string.device_manage_pelrelin_nickname_length_limit);
			} else {
				// The dialog has no title or message and can be cancelled, and its cancel listener
				// holds this activity.
				activity.progressDialog = ProgressDialog.show(activity.context,
						null, null, true, true, new DeviceCancelListener(
								activity));
				activity.worker = new DeviceSyncThread(activity);
				activity.worker.start();
				if (activity.worker == null || !activity.worker.isAlive()) {
					activity.worker = new DeviceSyncThread(activity);
					activity.worker.start();
				}
			}
		}
	}

	/**
	 * 建立一个对话框 输入盒子的标识 1 显示标题，一个输入框 2 确定 3 取消
	 */
	Dialog editDialog;

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.account_setting_title_back:
			finish();
			break;
		case R.id.device_manage_edit_box_name:
			String currentName = nicknameView.getText().toString();
			// The input is single-line, prefilled and preselected with the current nickname, and
			// capped at 20 characters by the length filter.
			final EditText inputControl = new EditText(this);
			inputControl.setSingleLine(true);
			inputControl.setText(currentName);
			inputControl.selectAll();
			inputControl.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			// setCancelable(false) stops Back from dismissing the dialog by default, so key
			// handling is left to InputKeyListener; the rename listener also receives the name
			// that was shown before editing.
			editDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.device_manage_pelrelin_edit_box_name)
					.setView(inputControl)
					.setCancelable(false)
					.setOnKeyListener(new InputKeyListener(this, inputControl))
					.setPositiveButton(
							R.string.device_manage_pelrelin_positive_button,
							new RenameClickListener(this, inputControl,
									currentName))
					.setNegativeButton(
							R.string.device_manage_pelrelin_negative_button,
							new ClearTextClickListener(this, inputControl))
					.create();
			editDialog.show();
			break;
		case R.id.id_unbind_box:
			// The signed-in account name and uid are passed to the unbind screen under "username"
			// and "uid".
			AccountHelper accountHelper = AccountHelper
					.getInstance(DeviceManageActivity.this);
			String username = accountHelper.getAccountName();
			String uid = accountHelper.getAccountUid();

			Bundle bundle = new Bundle();
			bundle.putString("username", username);
			bundle.putString("uid", uid);
			Intent intent = new Intent();
			intent.setClass(context, UnBindBox.class);
			intent.putExtras(bundle);
			startActivity(intent);

		}

	}

	boolean done = false;

	Thread worker;

	@Override
	public void onCreate(Bundle paramBundle) {

		super.onCreate(paramBundle);

		context = this;
		setContentView(R.layout.device_manage);
		MyApplication.getInstance().registerActivity(this);
		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(getString(R.string.device_manage_title));
		Intent intent = getIntent();
		// Every extra is read from getExtras() without a null check, so the activity needs an
		// intent that carries these keys.
		String currentNickName = intent.getExtras().getString("nickName");
		boxId = intent.getExtras().getString("boxID");
		boxName = intent.getExtras().getString("boxName");
		versionCode = intent.getExtras().getString("versionCode");

		hardwareVersion = intent.getExtras().getString("hardwareVersion");
		// parseDouble throws if "hardwareVersion" is missing or not numeric, so that extra must be
		// a number string.
		double versionD = Double.parseDouble(hardwareVersion);
		hardwareModelNumber = (int) Math.ceil(versionD);

		nicknameView = (TextView) findViewById(R.id.device_manage_box_name);
		nicknameView.setText(currentNickName);

		editNameButton = (Button) findViewById(R.id.device_manage_edit_box_name);
		editNameButton.setOnClickListener(this);

		versionView = (TextView) findViewById(R.id.device_manage_pelrelin_software_version);
		online = intent.getExtras().getBoolean("Online");
		if (online) {
			// When online with an empty or missing version, the offline text is shown in the
			// default colour; only the offline case is recoloured.
			if (versionCode != null && versionCode.length() > 0) {
				// The version is substituted by replacing "%s" rather than by format, so the
				// resource must contain that exact token.
				versionView
						.setText(getString(
								R.string.device_manage_pelrelin_sofrware_version)
								.replace("%s", versionCode));
			} else {
				versionView.setText(getString(R.string.login_equipment_offline));
			}
		} else {
			versionView.setText(getString(R.string.login_equipment_offline));
			versionView
					.setTextColor(context.getResources().getColor(
							R.color.login_introduction_link));
		}
		modelView = (TextView) findViewById(R.id.device_manage_pelrelin_hardware_model);

		modelView
				.setText(getString(R.string.device_manage_pelrelin_hardware_model)
						.replace("%s", "" + hardwareModelNumber));

		unbindButton = (Button) findViewById(R.id.id_unbind_box);
		unbindButton.setOnClickListener(this);

	}
	
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking, paired with the call in onResume.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
