/*
 * Turns numbered messages for the camera settings screen into UI work on SingleCameraSetActivity:
 * toasts, progress dismissal, alias and icon refreshes, saved switch state, and calls into the
 * activity's static result methods. It runs on the Looper of the thread that created it, and
 * msg.what picks the case. msg.obj carries an Integer error code, a camera index or a device id
 * for some cases. Cases 881 and 883 instead read a byte array and a device id from the message's
 * data Bundle. Unknown codes are ignored.
 */
package com.pelrelin.anfang;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.camera.search.CameraManager;
import com.pelrelin.anfang.common.PreferenceUtils;
import com.pelrelin.anfang.util.ErrorCodeMapper;

final class SingleCameraSetHandler extends Handler {
    final SingleCameraSetActivity activity;

    SingleCameraSetHandler(SingleCameraSetActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Saves the current settingsChanged value as the switch state for the uid of the
            // camera at cameraPosition.
            case 4: // 设置成功
                Toast.makeText(activity.context, activity.getString(R.string.setting_motion_detect_set_success),
                        Toast.LENGTH_SHORT).show();
                CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfoAt(activity.cameraPosition);
                PreferenceUtils.saveSwitch(activity.context, activity.settingsChanged.booleanValue(),
                        cameraInfo.uid);
                break;
            case 5: // 设置失败
                // A positive string id from ErrorCodeMapper shows that specific message; otherwise
                // the generic failure toast is shown.
                int tipMessageId = ErrorCodeMapper.errorCodeToStringRes((Integer) msg.obj);
				if (tipMessageId > 0) {
					Toast.makeText(activity.context,
							activity.getString(tipMessageId),
							Toast.LENGTH_SHORT).show();
				} else {
					// settingsChanged keeps its value in both branches. Only the top-bar icon is
					// redrawn to match it: set_remind_on for true, set_remind_off for false.
					if (activity.settingsChanged) {
						Toast.makeText(
								activity.context,
								activity.getString(R.string.setting_motion_detect_close_set_fail),
								Toast.LENGTH_SHORT).show();
						activity.settingsChanged = true;
						activity.topbarButton.setBackgroundResource(R.drawable.set_remind_on);
					} else {
						Toast.makeText(
								activity.context,
								activity.getString(R.string.setting_motion_detect_close_set_fail),
								Toast.LENGTH_SHORT).show();
						activity.settingsChanged = false;
						activity.topbarButton.setBackgroundResource(R.drawable.set_remind_off);
					}
				}
                CameraInfo cameraInfo1 = CameraManager.getInstance().getCameraInfoAt(
                        activity.cameraPosition);
				// The switch is saved only when a camera exists at cameraPosition.
				if (cameraInfo1 != null) {
					PreferenceUtils.saveSwitch(activity.context, activity.settingsChanged.booleanValue(),
							cameraInfo1.uid);
				}
                break;
            case 26: // 解绑失败
            	activity.dismissProgress();
                // Unbind failure reports false with no device id.
                SingleCameraSetActivity.onCameraInfoResult(activity, false, null);
            	break;
            case 25: // 解绑成功
            	// On unbind success, msg.obj is turned into a string and passed as the device id,
            	// and then the remind text is refreshed.
            	String unbind_devId =  msg.obj.toString();
            	SingleCameraSetActivity.onCameraInfoResult(activity, true, unbind_devId);
            	activity.refreshRemindText();
				break;
			case 27: // 解绑
				SingleCameraSetActivity.showProgressDialog(activity, R.string.unbind_unbind_box_wait);
				break;
			case 10: // 重命名摄像头成功
				activity.dismissProgress();
				// msg.obj is the camera index; the alias is re-read from CameraManager so the
				// label and toast show the stored name.
				int camera = (Integer) msg.obj;
            	CameraInfo cr = CameraManager.getInstance().getCameraInfoAt(
            			camera);
            	activity.cameraAlias = cr.alias;
            	activity.aliasText.setText(activity.cameraAlias);
            	SingleCameraSetActivity.showToastMessage(activity,
    					String.format(activity.context
    							.getString(R.string.camera_manage_rename_success),
    							activity.cameraAlias));
				break;
			case 11: // 重命名摄像头失败
				activity.dismissProgress();
				// The failure toast names cameraAlias, which still holds the name from before the
				// attempt.
				SingleCameraSetActivity.showToastMessage(activity,
						String.format(activity.context
								.getString(R.string.camera_manage_rename_fail),
								activity.cameraAlias));
				break;
			case 83: // 昵称为空
				Toast.makeText(activity.context, activity.context
						.getResources().getString(R.string.device_manage_pelrelin_nickname_length_null),
						Toast.LENGTH_LONG).show();
				break;
			case 14: // 解绑摄像头成功
				activity.dismissProgress();
				SingleCameraSetActivity.showToastMessage(activity,
						String.format(activity.context
								.getString(R.string.camera_manage_unbind_success),
								activity.cameraUid));
				// The toast has already used cameraUid before the camera is removed from
				// CameraManager and the activity finishes.
				CameraManager.getInstance().removeCamera(activity.cameraUid);
				activity.finish();
				break;
			case 13: // 解绑摄像头失败
				activity.dismissProgress();
				SingleCameraSetActivity.showToastMessage(activity,
						String.format(activity.context
								.getString(R.string.camera_manage_unbind_fail),
								activity.cameraUid));
				break;
            case 908: {
                activity.dismissProgress();
                Context context = activity.context;
                String title = activity.context.getString(R.string.login_alert_title);
                String message = activity.context.getString(R.string.login_check_local_failed);
                ConfirmDismissListener listener = new ConfirmDismissListener(this);
                AlertDialog dialog = null;
                // Without a context no alert is shown. If building or showing the alert throws, a
                // dialog that was created is dismissed.
                if (context != null) {
                    try {
                        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                                .setNeutralButton(context.getString(R.string.alt_define), listener).create();
                        dialog.show();
                    } catch (Exception e) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
                break;
            }
            case 881:
                Bundle dataBundle = msg.getData();
                byte[] data = dataBundle.getByteArray("data");
                String requestDevice = dataBundle.getString("requestDevice");
                // The state is the byte at index 4, so data needs at least five bytes. A negative
                // byte sign-extends, so -1 becomes char 0xFFFF after the cast.
                int state = data[4];
                // A device id matching this camera, compared ignoring case, is handled as its shot
                // flip result. Any other id goes to onSyncResult along with that id.
                if (requestDevice.equalsIgnoreCase(activity.cameraUid)) {
                	SingleCameraSetActivity.onShotFlipSetResult(activity, (char) state);
                } else {
                	SingleCameraSetActivity.onSyncResult(activity, (char) state, requestDevice);
                }
                break;
            case 30: // 关闭进度框
                activity.dismissProgress();
                break;
            case 883: // 开启/停止录像操作成功.
                Bundle dataBundle2 = msg.getData();
                byte[] data2 = dataBundle2.getByteArray("data");
                // Reads the same byte at index 4 as case 881, without a device check.
                int state2 = data2[4];
                SingleCameraSetActivity.onShotFlipReceived(activity, (char) state2);
                break;
			case 18: // 设置失败
				Toast.makeText(activity.context, activity.getString(R.string.set_shot_flip_fail),
						Toast.LENGTH_SHORT).show();
				// After the failure toast, the camera is queried again.
				SingleCameraSetActivity.sendCameraQuery(activity);
				break;
			case 23: // 开启翻转
				SingleCameraSetActivity.onSettingResult(activity, true);
				// Only the enable case refreshes the shot flip text.
				activity.refreshShotFlipText();
				break;
			case 24: // 关闭翻转
				SingleCameraSetActivity.onSettingResult(activity, false);
				break;
            case 15: // 开启设置
            	// Cases 15 and 16 report true and false to onRecordQualitySetResult.
            	SingleCameraSetActivity.onRecordQualitySetResult(activity, true);
				break;
            case 16: // 关闭设置
            	SingleCameraSetActivity.onRecordQualitySetResult(activity, false);
				break;
            default:
                break;
        }
    }
}
