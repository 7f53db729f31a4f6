/*
 * Turns integer message codes into updates of MainCameraListActivity's camera list, empty view and
 * progress dialog, and into calls on the CameraManager singleton that refresh, sync, add or
 * reconnect cameras. The base Handler constructor binds it to the looper of the thread that
 * creates it. Two named tasks, GetCameraListThread and searchCameraAndAdd, are bracketed by
 * RequestThrottle.markStarted and markFinished, and the activity's controller checks them with
 * isRunning or isStale under the same strings, so the names must match exactly. Some codes chain
 * into others: 19999 queues 94, and a successful bind (33) starts a list refresh.
 */
package com.pelrelin.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.bean.Structure;
import com.pelrelin.anfang.network.PenetrateDetector;
import com.pelrelin.anfang.util.ErrorCodeMapper;
import com.pelrelin.anfang.util.RequestThrottle;
import com.pelrelin.anfang.camera.search.CameraManager;

import java.util.ArrayList;

final class CameraListHandler extends Handler {
	final MainCameraListActivity activity;
	
	CameraListHandler(MainCameraListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 0 only redraws the adapter and leaves progress and throttle state alone.
		case 0: {
			activity.adapter.notifyDataSetChanged();
			break;
		}
		case 30: {
			MainCameraListActivity.dismissProgress(this.activity);
			activity.adapter.notifyDataSetChanged();
			break;
		}
		// Codes 35 and 37 both mean a list arrived: the list replaces the empty view,
		// disconnectAll runs before reconnectAll so each connection is dropped and reopened, and
		// GetCameraListThread is marked finished.
		case 35:
		case 37: {
			activity.cameraList.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			CameraManager.getInstance().disconnectAll();
			CameraManager.getInstance().reconnectAll();
			MainCameraListActivity.dismissProgress(this.activity);
			activity.adapter.notifyDataSetChanged();
			RequestThrottle.markFinished("MainCameraListActivity", "GetCameraListThread");
			break;
		}
		// RequestThrottle.isEnabled() is read before the dialog is dismissed. When it is enabled,
		// a refresh runs with its own progress dialog, the task is marked finished at once and the
		// flag is cleared, so the next 99 takes the else branch unless something enables it again.
		// Otherwise a refresh starts only when the controller reports the task stale, and no
		// progress dialog is shown.
		case 99: {
			boolean enabled = RequestThrottle.isEnabled();
			MainCameraListActivity.dismissProgress(this.activity);
			if (enabled) {
				MainCameraListActivity.showProgress(this.activity, R.string.refresh_camera_list);
				CameraManager.getInstance().refresh();
				RequestThrottle.markFinished("MainCameraListActivity", "GetCameraListThread");
				RequestThrottle.setEnabled(false);
			} else {
				if (activity.controller.isStale("MainCameraListActivity", "GetCameraListThread")) {
					CameraManager.getInstance().refresh();
					RequestThrottle.markStarted("MainCameraListActivity", "GetCameraListThread");
				}
			}
			break;
		}
		case 36: {
			// obj must be an Integer result code; anything else throws ClassCastException before
			// any UI change.
			int retCode = ((Integer) msg.obj).intValue();
			CameraManager.getInstance().release();
			MainCameraListActivity.dismissProgress(this.activity);
			activity.cameraList.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
			// Only code 20 stores "online" as false, which sends the next 94 into the box-loading
			// branch, and shows the mapped error text; any other code shows the generic empty-list
			// text.
			if (retCode == 20) {
				activity.equipmentStore.putBoolean("online", false);
				activity.emptyView.setText(ErrorCodeMapper.errorCodeToStringRes(retCode));
			} else {
				activity.emptyView.setText(R.string.camera_list_is_zero);
			}
			activity.adapter.notifyDataSetChanged();
			RequestThrottle.markFinished("MainCameraListActivity", "GetCameraListThread");
			break;
		}
		case 94: {
			// "online" defaults to false here, so with no stored value a new EquipmentManager
			// loads boxes. When online, the refresh dialog is shown either way, but a refresh
			// starts only if GetCameraListThread is not already running.
			boolean online = activity.equipmentStore.getBoolean("online", false);
			if (!online) {
				MainCameraListActivity.showProgress(this.activity, R.string.get_box_info);
				EquipmentManager localCameraLoginHelper = new EquipmentManager(activity.context, activity.handler);
				localCameraLoginHelper.loadBoxesAsync(activity.context);
			} else {
				MainCameraListActivity.showProgress(this.activity, R.string.refresh_camera_list);
				if (!activity.controller.isRunning("MainCameraListActivity", "GetCameraListThread")) {
					CameraManager.getInstance().refresh();
					RequestThrottle.markStarted("MainCameraListActivity", "GetCameraListThread");
				}
			}
			break;
		}
		case 100: {
			// Unlike 94, "online" defaults to true here, so with no stored value a camera search
			// is attempted. If searchCameraAndAdd is already running, the progress dialog still
			// appears but no new search starts.
			boolean online = activity.equipmentStore.getBoolean("online", true);
			if (!online) {
				Toast.makeText(activity.context, R.string.box_offline_refresh, Toast.LENGTH_LONG).show();
			} else {
				MainCameraListActivity.showProgress(this.activity, R.string.login_box_search_camera);
				if (!activity.controller.isRunning("MainCameraListActivity", "searchCameraAndAdd")) {
					CameraManager.getInstance().loadCameras(activity.context, activity.handler);
					RequestThrottle.markStarted("MainCameraListActivity", "searchCameraAndAdd");
				}
			}
			break;
		}
		// These three codes only close the progress dialog.
		case 19996:
		case 19997:
		case 19998: {
			MainCameraListActivity.dismissProgress(this.activity);
			break;
		}
		case 19999: {
			MainCameraListActivity.dismissProgress(this.activity);
			// Detection starts, then 94 is queued to this same handler, so the box or list load
			// runs on a later turn of the looper.
			PenetrateDetector.getInstance().startDetect(activity.context);
			sendEmptyMessage(94);
			break;
		}
		case 98: {
			MainCameraListActivity.dismissProgress(this.activity);
			MainCameraListActivity.showProgress(this.activity, R.string.login_box_search_camera);
			// obj is cast unchecked to a list of CameraInfo, so a list with other element types
			// fails only later, inside the sync.
			ArrayList<CameraInfo> cameraList = (ArrayList<CameraInfo>) msg.obj;
			CameraManager.getInstance().startSyncCameras(cameraList);
			break;
		}
		case 32: {
			// A failed search for unbound cameras ends searchCameraAndAdd and shows the empty
			// view; the list's visibility is not changed.
			MainCameraListActivity.dismissProgress(this.activity);
			activity.emptyView.setVisibility(View.VISIBLE);
			RequestThrottle.markFinished("MainCameraListActivity", "searchCameraAndAdd");
			Toast.makeText(activity.context, "搜索未绑定摄像头失败！！", Toast.LENGTH_LONG).show();
			break;
		}
			case 31: {
				// obj holds the search result; a null or empty list ends searchCameraAndAdd with a
				// toast.
				ArrayList<CameraInfo> onLineunbindcamerList = (ArrayList<CameraInfo>) msg.obj;
				if(onLineunbindcamerList==null || onLineunbindcamerList.size()==0){
					MainCameraListActivity.dismissProgress(this.activity);
					RequestThrottle.markFinished("MainCameraListActivity", "searchCameraAndAdd");
					Toast.makeText(activity.context, "没有搜索到摄像头~", Toast.LENGTH_LONG).show();
				}else{
					// Only items with isAdded equal to 0 count as unbound. Example: seven results,
					// two of them already added, leave five unbound, which takes the
					// AddCameraActivity branch below.
					ArrayList<CameraInfo> unBindcamerList = new ArrayList<CameraInfo>();
					for(CameraInfo item:onLineunbindcamerList){

						if(item.isAdded==0){
							unBindcamerList.add(item);
						}
					}
					if(unBindcamerList.size()==0){
						MainCameraListActivity.dismissProgress(this.activity);
						RequestThrottle.markFinished("MainCameraListActivity", "searchCameraAndAdd");
						Toast.makeText(activity.context, "没有搜索到未绑定的摄像头~", Toast.LENGTH_LONG).show();
						return ;
					}
					// More than four unbound cameras are handed to AddCameraActivity for
					// selection. The Bundle list is built from every search result, bound ones
					// included, each copied into a Structure.CameraListItem with a null last
					// argument; searchCameraAndAdd is marked finished before the activity starts.
					if(unBindcamerList.size()>4){
						MainCameraListActivity.dismissProgress(this.activity);
						RequestThrottle.markFinished("MainCameraListActivity", "searchCameraAndAdd");
						Intent intent = new Intent();
						Bundle b = new Bundle();
						ArrayList<Structure.CameraListItem> cameraList = new ArrayList<Structure.CameraListItem>();
						for(CameraInfo item:onLineunbindcamerList){
							Structure.CameraListItem listItem=new Structure.CameraListItem(item.uid,item.alias,item.isAvailable,item.isAdded,item.ip,null);
							cameraList.add(listItem);
						}
						b.putParcelableArrayList("UnbindItemList", cameraList);
						intent.putExtras(b);
						// The target is named by strings, so renaming the package or
						// AddCameraActivity breaks this without a compile error.
						intent.setClassName("com.pelrelin.anfang",
								"com.pelrelin.anfang.AddCameraActivity");
						this.activity.startActivity(intent);
						return ;
					}
					// One to four unbound cameras are added in place; searchCameraAndAdd is not
					// marked finished here, which code 33 does after binding.
					MainCameraListActivity.dismissProgress(this.activity);
					MainCameraListActivity.showProgress(this.activity, R.string.login_box_add_camera);
					CameraManager.getInstance().startAddCameras(unBindcamerList);
				}
				break;
			}
		case 34: {
			// obj must be the failure text as a String; it fills the add_camera_failed_toast
			// format, and progress and throttle state stay as they are.
			String errorMsg = (String) msg.obj;
			Toast.makeText(activity.context, String.format(activity.getString(R.string.add_camera_failed_toast), errorMsg), Toast.LENGTH_SHORT).show();
			break;
		}
		case 33: {
			// After a successful bind, searchCameraAndAdd ends and a refresh starts under a new
			// progress dialog; GetCameraListThread is not marked started for this refresh.
			Toast.makeText(activity.context, activity.getString(R.string.bind_camera_success_finish), Toast.LENGTH_SHORT).show();
			MainCameraListActivity.dismissProgress(this.activity);
			MainCameraListActivity.showProgress(this.activity, R.string.refresh_camera_list);
			RequestThrottle.markFinished("MainCameraListActivity", "searchCameraAndAdd");
			CameraManager.getInstance().refresh();
			break;
		}
		}
	}
}
