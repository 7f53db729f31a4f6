/*
 * Routes every message posted to SurfaceVideoActivity's handler by msg.what, after first using the
 * Bundle's "requestDevice" UID to find the matching entry in the static deviceInfos and cameras
 * lists. The UID match ignores case, and either entry stays null when nothing matches.
 * Connection-state codes 1 to 8 rewrite the device's statusText and online flag, then call
 * refreshDeviceState. Codes 803, 8191, 817 and 897 read fields from the "data" byte payload. Codes
 * 19996 to 20002 drive the login flow through mLoginErrorcode, and the remaining codes handle
 * camera search, adding, reloading, live view and toasts, taking their argument from msg.obj.
 */
package com.pelrelin.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.bean.Structure;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.log.LogHelper;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.pelrelin.anfang.util.ByteUtils;

import java.util.ArrayList;

/**
 * Keeps only a reference to the activity; everything it reads or changes lives on that activity or
 * on its static lists.
 */
final class ActivityMessageHandler extends Handler {
	final SurfaceVideoActivity activity;

	ActivityMessageHandler(SurfaceVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// getData never returns null, but a message without a "requestDevice" key gives a null
		// account, and equalsIgnoreCase(null) is false, so neither lookup finds a match.
		Bundle bundle = msg.getData();
		byte[] data = (byte[]) null;
		String account = bundle.getString("requestDevice");
		LogHelper.logDebug(SurfaceVideoActivity.class, "requestDevice:"
				+ account);
		data = bundle.getByteArray("data");
		com.pelrelin.anfang.tutk.P2PCam264.DeviceInfo mDevice = null;
		// Stops at the first device whose uuid matches; mDevice stays null if there is no match.
		for (int i = 0; i < SurfaceVideoActivity.deviceInfos
				.size(); i++) {
			if (((com.pelrelin.anfang.tutk.P2PCam264.DeviceInfo) SurfaceVideoActivity.deviceInfos
					.get(i)).uuid.equalsIgnoreCase(account)) {
				mDevice = (com.pelrelin.anfang.tutk.P2PCam264.DeviceInfo) SurfaceVideoActivity.deviceInfos
						.get(i);
				break;
			}
		}
		com.pelrelin.anfang.tutk.P2PCam264.P2PCamera mCamera = null;
		// ends at the list size when no camera matches
		int selectCamera;
		for (selectCamera = 0; selectCamera < SurfaceVideoActivity.cameras
				.size(); selectCamera++) {
			if (((com.pelrelin.anfang.tutk.P2PCam264.P2PCamera) SurfaceVideoActivity.cameras
					.get(selectCamera)).getUUID().equalsIgnoreCase(account)) {
				mCamera = (com.pelrelin.anfang.tutk.P2PCam264.P2PCamera) SurfaceVideoActivity.cameras
						.get(selectCamera);
				break;
			}
		}
		switch (msg.what) {
		case 1:
			if (mCamera != null) {
				LogHelper.logDebug(SurfaceVideoActivity.class,
						"CONNECTION_STATE_CONNECTING--device.UID:"
								+ mDevice.uid);
				// The connecting text is only written while the session or channel 0 is still
				// down, so a late connecting message does not overwrite a link that is already up.
				if (!mCamera.isSessionConnected()
						|| !mCamera.isChannelConnected(0)) {
					mDevice.statusText = activity

							.getText(R.string.connstus_connecting)
							.toString();
					mDevice.online = false;
				}
			}
			activity.refreshDeviceState();
			break;
		case 2:
			if (mCamera != null) {
				LogHelper.logDebug(SurfaceVideoActivity.class,
						"CONNECTION_STATE_CONNECTED--device.UID:"
								+ mDevice.uid + "j:"
								+ selectCamera + ",camera"
								+ mCamera);

				// A connected message is ignored unless both the session and channel 0 are up; the
				// return also skips refreshDeviceState.
				if (!mCamera.isSessionConnected()
						|| !mCamera.isChannelConnected(0)) {
					return;
				}
				mDevice.statusText = activity.getText(R.string.connstus_connected).toString();
				// Besides the matched device, the deviceInfos entry at the camera's index in
				// cameras is also marked online.
				mDevice.online = true;
				((com.pelrelin.anfang.tutk.P2PCam264.DeviceInfo) SurfaceVideoActivity.deviceInfos
						.get(selectCamera)).online = true;

				activity.refreshDeviceState();
				// For any other camera, only the list state changes and the current view stays as
				// it is.
				if (activity.currentCameraIndex == selectCamera) {
					// 如果当前选中的就是该摄像机，则切换到它并显示监控界面
					activity.currentCamera = mCamera;
					activity.currentDevice = mDevice;

					activity.selectCamera(activity.currentCameraIndex);

					activity.showMonitor();
				}
			}
			break;
		case 3:
			if (mDevice != null) {
				mDevice.statusText = activity.getText(
						R.string.connstus_disconnect).toString();
				mDevice.online = false;
			}
			// States 3 and 5 also tear down the camera connection; states 4, 6 and 8 only change
			// the status text.
			if (mCamera != null)
				mCamera.disconnect();
			activity.refreshDeviceState();

			break;
		case 4:
			if (mDevice != null) {
				mDevice.statusText = activity.getText(
						R.string.connstus_unknown_device).toString();
				mDevice.online = false;
			}
			activity.refreshDeviceState();
			break;
		case 5:
			if (mDevice != null) {
				mDevice.statusText = activity.getText(
						R.string.connstus_wrong_password).toString();
				mDevice.online = false;
			}
			if (mCamera != null)
				mCamera.disconnect();
			activity.refreshDeviceState();
			break;
		case 6:
			if (mDevice != null) {
				mDevice.statusText = activity.getText(
						R.string.connstus_disconnect).toString();
				mDevice.online = false;
			}
			activity.refreshDeviceState();
			break;
		case 8:
			if (mDevice != null) {
				mDevice.statusText = activity.getText(
						R.string.connstus_connection_failed)
						.toString();
				mDevice.online = false;
			}
			activity.refreshDeviceState();
			break;
		case 803:
			// The quality value sits in byte 4, so shorter payloads are dropped.
			if (data == null || data.length < 5) {
				break;
			}
			LogHelper.logDebug(SurfaceVideoActivity.class,
					"IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP--videoQuality:"
							+ data[4]);
			// Only values 0 to 5 are used, and only for the selected camera; the stored value is
			// one less, so quality 3 gives spareCounter 2 and quality 0 gives -1.
			if (data[4] >= 0 && data[4] <= 5) {
				if (activity.currentCameraIndex == selectCamera) {
					activity.spareCounter = data[4] - 1;
				}
			}
			break;
		case 8191:
			// A payload needs 20 bytes: 8 time bytes, then little-endian ints at offsets 12 and
			// 16.
			if (data == null || data.length < 20) {
				break;
			}
			byte[] startTime = new byte[8];
			System.arraycopy(data, 0, startTime, 0, 8);
			new AVIOCTRLDEFs.STimeDay(startTime);
			Packet.byteArrayToInt_Little(data, 12);
			// Only event types 4 and 6 go on; any other type ends handling here.
			int eventType = Packet.byteArrayToInt_Little(data, 16);
			if (eventType != 4 && eventType != 6) {
				break;
			}
			// event types 4 and 6 continue into the logging of case 817
		case 817:
			// The payload must have 44 bytes because an int is read at offset 40, covering bytes
			// 40 to 43.
			if (data == null || data.length < 44) {
				break;
			}

			Log.i("main123","AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP data:"+data);

			Packet.byteArrayToInt_Little(data, 40);

			byte [] t = new byte[4];
			System.arraycopy(data,32,t,0,4);
			// The version comes from bytes 32 to 35, using the byte order ByteUtils.bytesToInt
			// applies, and is only logged.
			int version = ByteUtils.bytesToInt(t);

			Log.i("version: [",version+"]");

			String str = new String(data);
			String str2 = new String(data,32,4);

			Log.i("main123","AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP dataString:"+str);

		break;
		case 897:
			if (data == null || data.length < 5) {
				break;
			}
			// Byte 4 equal to 0 shows the format-success toast; any other value shows the failure
			// toast.
			if (data[4] == 0)
				Toast.makeText(
						activity.mContext,

						activity.getText(
								R.string.tips_format_sdcard_success)
								.toString(), Toast.LENGTH_SHORT)
						.show();
			else
				Toast.makeText(
						activity.mContext,

						activity.getText(
								R.string.tips_format_sdcard_failed)
								.toString(), Toast.LENGTH_SHORT)
						.show();
			break;
		case 20000:
		case 20001:
		case 20002:
			// For 20000 to 20002, a stored 20002 code is reset to -1 before the login thread
			// restarts; other stored codes are kept.
			if (activity.mLoginErrorcode == 20002) {
				activity.mLoginErrorcode = -1;
			}
			activity.startLoginThread();
			break;
		case 19996:
			// The code is recorded so that case 51 can show it again and so that a later 19999 or
			// 20002 can clear it.
			activity.mLoginErrorcode = 19996;
			activity.showLoadFailed(19996);
			break;
		case 19999:
			// 19999 clears only a stored 19998, then resets the login state either way.
			if (activity.mLoginErrorcode == 19998) {
				activity.mLoginErrorcode = -1;
			}
			activity.resetLoginState();
			break;
		case 19997:
			// Replaces this screen with OneGenerationActivity; finish removes the current activity
			// from the back stack.
			Intent intent = new Intent();
			intent.setClass(activity.mContext,
					OneGenerationActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 19998:
			activity.mLoginErrorcode = 19998;
			activity.showLoadFailed(19998);
			break;

		case 52:
			// The monitor is detached, a camera is connected per listed slot and the saved one is
			// selected, then the tab host is told to show More (96).
			activity.disconnectCameras();
			SurfaceVideoActivity.connectCameras(activity);
			activity.restoreCameraFromPrefs();
			SurfaceVideoActivity.notifyGlobalHandler(activity, 96, null);
			activity.refreshDeviceState();
			break;
		case 53: {
			// msg.obj must be an Integer. A value of -1 starts the device search, and any other
			// value is shown as a load failure.
			int resultCode = (Integer) msg.obj;
			if (resultCode != -1) {
				activity.showLoadFailed(resultCode);
			} else {
				activity.searchDevices();
			}
		}
		break;
		case 54:
			SurfaceVideoActivity.showNoCamera(activity);
			activity.refreshDeviceState();
			break;
		case 31: {
			ArrayList<CameraInfo> nativeCameras = (ArrayList<CameraInfo>) msg.obj;
			// A null or empty search result ends the flow with a toast and no add attempt.
			if (nativeCameras == null || nativeCameras.size() == 0) {
				activity.dismissProgress();
				Toast.makeText(activity.mContext,
						"没有搜索到摄像头~",
						Toast.LENGTH_LONG).show();
				return;
			}
			ArrayList<CameraInfo> unBindCameras = new ArrayList();
			for(int i =0;i<nativeCameras.size();i++){
				//0未绑定
				if(nativeCameras.get(i).isAdded == 0)
					unBindCameras.add(nativeCameras.get(i));

			}

			if (unBindCameras.size() == 0) {
				activity.dismissProgress();
				Toast.makeText(activity.mContext,
						"没有搜索到未绑定的摄像头~",
						Toast.LENGTH_LONG).show();
				return;
			}


			// Free slots are 4 minus the saved cameras. For example, with 3 saved cameras and 2
			// unbound found, 2 > 1, so the user picks from a list that holds every camera found
			// rather than adding them automatically.
			if (unBindCameras.size() > 4- SurfaceVideoActivity.cameraInfos.size()) {
				Intent intend = new Intent();
				intend.setClassName("com.pelrelin.anfang",
						"com.pelrelin.anfang.AddCameraActivity");
				// AddCameraActivity lists every camera found, with an Add or Added button.
				ArrayList<Structure.CameraListItem> items = new ArrayList<Structure.CameraListItem>();
				for (CameraInfo item : nativeCameras) {
					items.add(new Structure.CameraListItem(item.uid, item.alias, item.isAvailable, item.isAdded, item.ip, null));
				}
				intend.putParcelableArrayListExtra("UnbindItemList", items);
				activity.startActivity(intend);
				return;
			}
			// Otherwise all unbound cameras fit, and they are handed to the add thread while the
			// progress box shows.
			activity.showProgress(
					R.string.login_box_add_camera);
			SurfaceVideoActivity.startAddCameraThread(activity, unBindCameras);
		}
		break;
		case 32:
			activity.dismissProgress();
			Toast.makeText(activity.mContext,
					"搜索未绑定摄像头失败！！", Toast.LENGTH_LONG)
					.show();
			break;
		case 30:
			activity.dismissProgress();
			// msg.obj must be a Boolean; the progress box closes either way, but only true reloads
			// the cameras.
			boolean result = (Boolean) msg.obj;
			if (result) {
				SurfaceVideoActivity.reloadCamerasFully(activity, true);
			}
			break;
		case 99: {
			SurfaceVideoActivity.reloadCamerasFully(activity, true);
		}
		break;
		case 33: {
			// msg.obj is the text inserted into the success toast after the "IpCam" prefix.
			String obj = (String) msg.obj;
			Toast.makeText(
					activity.mContext,
					String.format(
							activity.getString(R.string.add_camera_success_toast),
							"IpCam" + obj),
					Toast.LENGTH_SHORT).show();
		}
		break;
		case 34:
			Toast.makeText(activity.mContext,
					activity.getString(R.string.add_camera_fail_toast),
					Toast.LENGTH_SHORT).show();


			break;
		case 50:
			// msg.obj must be an Integer index that is valid in cameraInfos, because that entry's
			// uid is saved to preferences with it.
			activity.selectedIndex = (Integer) msg.obj;
			LogHelper.logDebug(SurfaceVideoActivity.class, "MSG_GET_CAMERA_PLAY_PATH_SUCCESS~~~~~~");
			activity.showLive();
			PreferenceUtils.saveSelectedCamera(activity.mContext, activity.selectedIndex, ((CameraInfo) SurfaceVideoActivity.cameraInfos.get(activity.selectedIndex)).uid);
			activity.showMonitor();
			break;
		case 51:
			// Shows whatever login error code was last recorded, which may be -1.
			activity.showLoadFailed(activity.mLoginErrorcode);
			break;
		case 56:
			Toast.makeText(activity.mContext, "快照成功~~~~~~~~", Toast.LENGTH_SHORT).show();
			break;
		case 57:
			Toast.makeText(activity.mContext, "快照失败!!!!!!!", Toast.LENGTH_SHORT).show();
			break;
		case 60:
			SurfaceVideoActivity.clearFirstLive(activity, false);
			Toast.makeText(activity.mContext, activity.mContext.getString(R.string.camera_live_delay_toast), Toast.LENGTH_SHORT).show();
			break;
		case 64://"抓拍完成"
			Toast.makeText(activity.mContext, activity.getString(R.string.tips_snapshot_ok), Toast.LENGTH_SHORT).show();
			break;
		case 61:
			SurfaceVideoActivity.adaptVideoScale(activity);
			break;
		case 62:
			SurfaceVideoActivity.showNotSupportDialog(activity);
			break;
		case 98:
			// msg.obj must be a View; it is passed on to toggleMorePopup.
			SurfaceVideoActivity.toggleMorePopup(activity, (View) msg.obj);

			break;
		default:
			break;
		}
	}
}
