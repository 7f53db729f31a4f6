/*
 * Drives the login flow on LoginActivity's handler. LoginTask, SendMailThread, PenetrateDetector,
 * EquipmentManager and CameraManager report progress here by message code, and each case updates
 * the progress dialog, toasts and dialogs, or starts the next step. Success codes chain onward: 20
 * loads equipment, 19999 checks penetration, 20000 to 20002 refresh cameras, and camera search and
 * add results (31 to 37) end by opening the main screen. Steps 20 and 19999 only run while
 * activity.isActive is true.
 */
package com.pelrelin.anfang;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.bean.Structure;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.PenetrateDetector;
import com.pelrelin.anfang.camera.search.CameraManager;

import java.util.ArrayList;

final class LoginHandler extends Handler {
    final LoginActivity activity;
    LoginHandler(LoginActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 14:
            activity.dismissProgress();
            activity.showToast((String) msg.obj);
            break;
        case 15:
            activity.dismissProgress();
            break;
        // Result of SendMailThread. A null obj falls back to the send-failed text, and other
        // values are shown as they are.
        case 16:
            String mailResult = msg.obj == null ? activity.getString(R.string.account_registerpage_send_mail_faile)
                    : msg.obj.toString();
            activity.showToast(mailResult);
            break;
        case 17:
            activity.dismissProgress();
            activity.showToast(activity.getString(R.string.account_login_login_failed));
            break;
        case 18:
            activity.dismissProgress();
            activity.showToast(activity.getString(R.string.account_invalid_account_or_password));
            break;
        case 19:
            activity.dismissProgress();
            LoginActivity.showUnactiveDialog(activity);
            break;
        // Error dialogs carry a request code for LoginDialogClickListener. With 21, dismissing the
        // dialog does nothing more; with 19998, it opens the main screen with code 19998.
        case 12:
        case 21:
            activity.checkForAppUpdate();
            activity.dismissProgress();
            activity.showErrorDialog(activity.getString(R.string.login_login_failed), 21);
            break;
        case 19998:
            activity.checkForAppUpdate();
            activity.dismissProgress();
            activity.showErrorDialog(activity.getString(R.string.login_equipment_offline), 19998);
            
            break;
        // The account needs activation, so the login details are handed to
        // ActivationSecondByBarCode with start_main_parge set to false.
        case 19996:
            activity.checkForAppUpdate();
            activity.dismissProgress();
            Intent intent = new Intent();
            intent.putExtra("uid", activity.uid);
            intent.putExtra("username", activity.username);
            intent.putExtra("password", activity.password);
            intent.putExtra("start_main_parge", false);
            intent.setClass(activity, ActivationSecondByBarCode.class);
            activity.startActivity(intent);
            break;  
        case 19997:
            activity.checkForAppUpdate();
            activity.dismissProgress();
            {
                activity.passwordEdit.setText("");
                intent = new Intent();
                intent.setClass(activity.context, OneGenerationActivity.class);
                activity.startActivity(intent);
            }
            break;
        case 20000:
        case 20001:
        case 20002:
            activity.showProgress(R.string.login_get_box_camera_info);
            CameraManager.getInstance().refresh();
            break;
        case 20:
            // Once isActive is false, a late result no longer starts the next login step.
            if (activity.isActive) {
                activity.showProgress(R.string.login_get_equipment_info);
                EquipmentManager equipmentManager = new EquipmentManager(activity.context,activity.handler);
                equipmentManager.loadBoxesAsync(activity.context);
            }
            break;
        case 19999:
            if (activity.isActive) {
                activity.showProgress(R.string.login_check_penetrate);
                PenetrateDetector sipCamera = new PenetrateDetector(activity.handler);
                sipCamera.reset();
                sipCamera.startDetect(activity.context);
            }
            break;
        // msg.obj must be a Boolean; only true opens the main screen, with code 0.
        case 30:

            activity.dismissProgress();
            if((Boolean) msg.obj)
            {
                LoginActivity.startMainActivity(activity, 0);
            }

            break;
        // With an empty result or no unadded cameras, the main screen opens. With more than four
        // unadded cameras, the user chooses in AddCameraActivity. With one to four, they are added
        // automatically. For example, 6 found with 5 unadded sends all 6 to AddCameraActivity,
        // while 3 unadded are passed to startAddCameras.
        case 31:
            ArrayList<CameraInfo> searchInfoList = (ArrayList<CameraInfo>) msg.obj;
            if (searchInfoList == null || searchInfoList.size() == 0) {
                activity.dismissProgress();
                Toast.makeText(activity.context,
                        "没有搜索到摄像头~",
                        Toast.LENGTH_LONG).show();
                LoginActivity.startMainActivity(activity, 0);
            } else {
                
                ArrayList<CameraInfo> cameraInfoList = new ArrayList<CameraInfo>();
                for (int i = 0; i < searchInfoList.size(); i++) {
                    // Only cameras with isAdded 0 are kept as candidates to add.
                    if (searchInfoList.get(i).isAdded == 0) {
                        cameraInfoList.add(searchInfoList.get(i));
                    }
                }
                if (cameraInfoList.size() == 0) {
                    activity.dismissProgress();
                    Toast.makeText(activity.context,
                                   "没有搜索到未绑定的摄像头~",
                                Toast.LENGTH_LONG).show();
                    LoginActivity.startMainActivity(activity, 0);
                } else if(cameraInfoList.size() > 4) {
                    Intent intentAddCamera = new Intent();
                    intentAddCamera.setClassName("com.pelrelin.anfang",
                            "com.pelrelin.anfang.AddCameraActivity");
                    // AddCameraActivity lists every camera found, with an Add or Added button.
                    ArrayList<Structure.CameraListItem> items = new ArrayList<Structure.CameraListItem>();
                    for (CameraInfo item : searchInfoList) {
                        items.add(new Structure.CameraListItem(item.uid, item.alias, item.isAvailable, item.isAdded, item.ip, null));
                    }
                    intentAddCamera.putParcelableArrayListExtra("UnbindItemList", items);
                    activity.startActivity(intentAddCamera);
                }else{
                    activity.showProgress(R.string.login_box_add_camera);
                CameraManager.getInstance().startAddCameras(cameraInfoList);
                }
            }
            
            break;
        case 32:
            activity.dismissProgress();
            Toast.makeText(activity.context, "搜索未绑定摄像头失败！！", Toast.LENGTH_LONG).show();
                break;
        // Each successful add toasts the camera uid, which is formatted into the success string.
        case 33:
            String sucessUid = (String) msg.obj;
            LogHelper.logDebug(CameraManageActivity.class,"sucessUid:"+sucessUid);
            Toast.makeText(activity.context, String.format(activity.getString(R.string.add_camera_success_toast),sucessUid),
            Toast.LENGTH_SHORT).show();
            break;
        case 34:
            Toast.makeText(activity.context, activity.getString(R.string.add_camera_fail_toast),
                    Toast.LENGTH_SHORT).show();
             break;
        // When exactly one camera is known, the main screen opens with code 2; any other count,
        // including zero, uses code 0.
        case 35:
        case 37:
            activity.dismissProgress();
            if (CameraManager.getInstance().getCameraCount() != 1) {
                LoginActivity.startMainActivity(activity, 0);
            } else {
                LoginActivity.startMainActivity(activity, 2);
            }
            break;
        case 36:
            activity.dismissProgress();
            LoginActivity.startMainActivity(activity, 0);
            break;
        default:
            break;
        }
    }
}
