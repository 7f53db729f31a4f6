/*
 * Main-thread dispatcher for SettingActivity: its worker threads, CameraManager and camera
 * callbacks post codes here, and each case updates the progress dialog, shows a toast or starts
 * the next step. Equipment refresh is gated by the tag pair SettingActivity/refreshEquipment: 99
 * and 94 check it before starting, and each result code marks it finished. Camera adding runs
 * through 100 (loadCameras with this handler as receiver), 98 (sync a received list), 31 (pick
 * unbound cameras) and 33 or 34 (added or failed).
 */
package com.pelrelin.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.bean.Structure;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.util.RequestThrottle;
import com.pelrelin.anfang.camera.search.CameraManager;

import java.util.ArrayList;
import java.util.Map;

final class SettingHandler extends Handler {
	final SettingActivity activity;

	SettingHandler(SettingActivity settingactivity) {
		super();
		this.activity = settingactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 10:
			// message.obj must be an Integer position; any other type throws ClassCastException on
			// the main thread.
			activity.selectedPosition = ((Integer) message.obj).intValue();
			activity.openSingleCameraSet();
			return;
		case 13:
			activity.showProgressDialog(R.string.login_box_add_camera);
			return;
		case 33:
			activity.dismissProgressDialog();
			String s = (String) message.obj;
			LogHelper.logDebug(CameraManageActivity.class, "sucessUid:" + s);
			Toast.makeText(
					activity.context,
					String.format(
							activity.getString(R.string.add_camera_success_toast),
							s), Toast.LENGTH_SHORT).show();
			CameraManager.getInstance().addCamera(s);
			activity.registerListeners();
			return;
		case 34:
			activity.dismissProgressDialog();
			Toast.makeText(activity.context, activity.getString(R.string.add_camera_fail_toast), Toast.LENGTH_SHORT).show();
			return;

		case 101:
			Toast.makeText(activity.context, activity.getString(R.string.update_no_new_version), Toast.LENGTH_LONG).show();
			return;

		case 15:
			// Posted by LoginInfoThread with the account name and auth token; CLEAR_TOP removes
			// activities above an existing LoginActivity, and finishing here closes the settings
			// screen.
			Map map = (Map) message.obj;
			Intent intent = new Intent();
			intent.setClass(activity.context, LoginActivity.class);
			intent.putExtra("username", (String) map.get("username"));
			intent.putExtra("password", (String) map.get("password"));
			intent.putExtra("isCheckAppUpdate", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.context.startActivity(intent);
			activity.finish();
			return;
		case 100:
			activity.showProgressDialog(R.string.login_box_search_camera);
			CameraManager.getInstance().loadCameras(activity.context, activity.handler);
			return;
		case 98:
			activity.dismissProgressDialog();
			activity.showProgressDialog(R.string.login_box_search_camera);
			ArrayList arraylist = (ArrayList) message.obj;
			// A list result may have unregistered this screen: it listens again, and stays
			// registered until its own search is answered.
			activity.searching = true;
			CameraManager.getInstance().registerCameraListListener(activity);
			CameraManager.getInstance().startSyncCameras(arraylist);
			return;
		case 12:
			RequestThrottle.getInstance();
			// markFinished uses the same tag pair that cases 99 and 94 check before they start
			// refreshEquipment.
			RequestThrottle.markFinished("SettingActivity", "refreshEquipment");
			activity.dismissProgressDialog();
			Toast.makeText(activity.context, activity.getString(R.string.gallery_thumb_picture_fail), Toast.LENGTH_SHORT).show();
			return;
		case 30:
		case 19999:
			RequestThrottle.getInstance();
			RequestThrottle.markFinished("SettingActivity", "refreshEquipment");
			// 30 and 19999 end a refresh without touching the progress dialog and register the
			// listeners again instead.
			activity.registerListeners();
			return;

		case 19996:
		case 19997:
		case 19998:
			RequestThrottle.getInstance();
			RequestThrottle.markFinished("SettingActivity", "refreshEquipment");
			activity.dismissProgressDialog();
			return;

		case 99:
			// 99 refreshes silently and only when the last refresh is stale; 94 shows a refreshing
			// dialog and starts one unless one is already running, so a running refresh keeps the
			// dialog up until its result code arrives.
			if (activity.checkNetwork() && activity.logger.isStale("SettingActivity", "refreshEquipment"))
				activity.refreshEquipment();
			return;
		case 94:
			if (activity.checkNetwork()) {
				activity.showProgressDialog(R.string.refreshing);
				if (!activity.logger.isRunning("SettingActivity", "refreshEquipment"))
					activity.refreshEquipment();
			}
			return;
		case 31:
			ArrayList arraylist1 = (ArrayList) message.obj;
			// A null or empty result, and a result with no unbound cameras, each end with a fixed
			// toast and no further request.
			if (arraylist1 == null || arraylist1.size() == 0) {
				activity.dismissProgressDialog();
				Toast.makeText(activity.context, "没有搜索到摄像头~", Toast.LENGTH_LONG).show();
				return;
			}
			ArrayList arraylist2 = new ArrayList();
			// Only entries with isAdded == 0 count as unbound. Example: six found with two added
			// leaves four, so they are added directly; five unbound opens AddCameraActivity
			// instead.
			for (int i = 0; i < arraylist1.size(); i++)
				if (((CameraInfo) arraylist1.get(i)).isAdded == 0)
					arraylist2.add((CameraInfo) arraylist1.get(i));

			if (arraylist2.size() == 0) {
				activity.dismissProgressDialog();
				Toast.makeText(activity.context, "没有搜索到未绑定的摄像头~",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (arraylist2.size() > 4) {
				activity.dismissProgressDialog();
				Intent intent1 = new Intent();
				Bundle bundle = new Bundle();
				ArrayList arraylist3 = new ArrayList();
				// AddCameraActivity receives every found camera, added ones included, converted to
				// parcelable CameraListItem entries.
				for (int j = 0; j < arraylist1.size(); j++) {
					CameraInfo ditem = (CameraInfo) arraylist1.get(j);
					arraylist3.add(new Structure.CameraListItem(ditem.uid, ditem.alias, ditem.isAvailable,
							ditem.isAdded, ditem.ip, ditem.hls));
				}

				bundle.putParcelableArrayList("UnbindItemList", arraylist3);
				intent1.putExtras(bundle);
				intent1.setClassName("com.pelrelin.anfang",
						"com.pelrelin.anfang.AddCameraActivity");
				activity.startActivity(intent1);
				return;
			} else {
				activity.dismissProgressDialog();
				activity.showProgressDialog(R.string.login_box_add_camera);
				CameraManager.getInstance().startAddCameras(arraylist2);
				return;
			}
		case 32:
			activity.dismissProgressDialog();
			Toast.makeText(activity.context, "搜索未绑定摄像头失败！！",
					Toast.LENGTH_LONG).show();
			return;
		case 37:
			activity.refreshDeviceList();
			activity.dismissProgressDialog();
			return;

		case 35:
		case 36:
			activity.refreshDeviceList();
			activity.dismissProgressDialog();
			return;
		}
	}
}
