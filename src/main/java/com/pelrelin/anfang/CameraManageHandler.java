/*
 * Runs on the handler's thread and turns numeric message codes into UI work on the camera
 * management screen. Codes 0 to 2 show a progress dialog and pass a list position to a start
 * method on the activity. Codes 3 to 8 are the success or failure replies to rename, open and
 * close requests, and each reads the camera's alias from cameraList by position. Codes 9 to 11
 * follow the list fetch, codes 12 and 31 to 34 cover searching for and adding cameras, 14 and 15
 * act on a chosen row, and 30 returns to the main menu.
 */
package com.pelrelin.anfang;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.anfang.adapter.CameraInfoAdapter;
import com.pelrelin.anfang.bean.CameraInfo;
import com.pelrelin.anfang.bean.Structure;
import com.pelrelin.anfang.log.LogHelper;

import java.util.ArrayList;

final class CameraManageHandler extends Handler {
    final CameraManageActivity activity;

    CameraManageHandler(CameraManageActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Codes that are not listed here, such as 13, are ignored.
        switch (msg.what) {
            case 0:
                CameraManageActivity.showProgress(activity, R.string.camera_is_renameing);
                String newName = (String) msg.obj;
                // Unlike the other codes, rename takes the position from arg1 and the new name
                // from obj.
                int positionRename = Integer.valueOf(msg.arg1);
                CameraManageActivity.startAliasUpdate(activity, positionRename, newName);
                break;
            case 1:
                CameraManageActivity.showProgress(activity, R.string.camera_is_opening);
                // Codes 1 and 2 carry the position as a boxed Integer in obj; a missing or
                // differently typed obj throws here.
                int positionOpen = (Integer) msg.obj;
                CameraManageActivity.startCameraOperation(activity, positionOpen);
                break;
            case 2:
                CameraManageActivity.showProgress(activity, R.string.camera_is_closeing);
                int positionClose = (Integer) msg.obj;
                CameraManageActivity.startCameraQuery(activity, positionClose);
                break;
            case 3:
                CameraManageActivity.dismissProgress(activity);
                int rename_success = (Integer) msg.obj;
                // The rename thread has already stored the new alias in the list, so refreshing
                // the adapter is enough to show it.
                activity.cameraAdapter.notifyDataSetChanged();
                CameraManageActivity.showToast(activity, String.format(activity.context.getString(R.string
                        .camera_manage_rename_success), activity.cameraList.get(rename_success).alias));
                break;
            case 4:
                CameraManageActivity.dismissProgress(activity);
                int rename_fail = (Integer) msg.obj;
                CameraManageActivity.showToast(activity, String.format(activity.context.getString(R.string.camera_manage_rename_fail), activity
                        .cameraList.get(rename_fail).alias));
                break;
            case 5:
                CameraManageActivity.dismissProgress(activity);
                int open_monitor_success = (Integer) msg.obj;
                CameraManageActivity.showToast(activity, String.format(activity.context.getString(R.string
                        .camera_manage_open_monitoring_success), activity.cameraList.get(open_monitor_success).alias));
                // Open success records isOpen as 1 before refreshing, and close success below sets
                // it back to 0; failures leave the flag unchanged.
                activity.cameraList.get(open_monitor_success).isOpen = 1;
                activity.cameraAdapter.notifyDataSetChanged();
                break;
            case 6:
                CameraManageActivity.dismissProgress(activity);
                int open_monitor_fail = (Integer) msg.obj;
                CameraManageActivity.showToast(activity, String.format(activity.context.getString(R.string.camera_manage_open_monitoring_fail), activity
                        .cameraList.get(open_monitor_fail).alias));
                break;
            case 7:
                CameraManageActivity.dismissProgress(activity);
                int close_monitor_success = (Integer) msg.obj;
                CameraManageActivity.showToast(activity, String.format(activity.context.getString(R.string
                        .camera_manage_close_monitoring_success), activity.cameraList.get(close_monitor_success).alias));
                activity.cameraList.get(close_monitor_success).isOpen = 0;
                activity.cameraAdapter.notifyDataSetChanged();
                break;
            case 8:
                CameraManageActivity.dismissProgress(activity);
                int close_monitor_fail = (Integer) msg.obj;
                CameraManageActivity.showToast(activity, String.format(activity.context.getString(R.string
                        .camera_manage_close_monitoring_fail), activity.cameraList.get(close_monitor_fail).alias));
                break;
            case 9:
            case 10:
            case 11:
                // Success, failure and an empty list all end the loading state the same way; the
                // adapter is created on the first arrival, and later arrivals only refresh it.
                activity.loadingLayout.setVisibility(View.GONE);
                activity.cameraListView.setVisibility(View.VISIBLE);
                if (null == activity.cameraAdapter) {
                    activity.cameraAdapter = new CameraInfoAdapter(activity.context, activity.cameraList, activity.cameraListView,
                            activity.handler);
                    activity.cameraListView.setAdapter(activity.cameraAdapter);
                } else {
                    activity.cameraAdapter.notifyDataSetChanged();
                }
                Context currentContext = activity.context;
                ArrayList currentList = activity.cameraList;
                break;
            case 12:
                // Code 12 shows the search progress text and starts a sync through the activity.
                CameraManageActivity.showProgress(activity, R.string.login_box_search_camera);
                CameraManageActivity.startCameraSync(activity);
                break;
            case 14:
                // Codes 14 and 15 store the chosen row in selectedPosition before opening the
                // unbind flow or the rename dialog.
                activity.selectedPosition = (Integer) msg.obj;
                CameraManageActivity.openUnbindCamera(activity);
                break;
            case 15:
                activity.selectedPosition = (Integer) msg.obj;
                activity.cameraAdapter.renameDialog(activity.selectedPosition);
                break;
            case 30:
                CameraManageActivity.dismissProgress(activity);
                // obj must be a Boolean. Only true opens the main menu activity, and
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of it.
                boolean extra = (Boolean) msg.obj;
                if (extra) {
                    Intent intent = new Intent();
                    intent.setClassName("com.pelrelin.anfang", "com.pelrelin.anfang.MainBottomMenuActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                break;
            case 31:
                // Search results; only cameras with is_added 0 count as addable.
                ArrayList<CameraInfo> list = (ArrayList<CameraInfo>) msg.obj;
                // A null or empty search result closes the progress dialog with a long toast and
                // adds nothing.
                if (null == list || 0 == list.size()) {
                    CameraManageActivity.dismissProgress(activity);
                    Toast.makeText(activity.context, "没有搜索到摄像头~", Toast.LENGTH_LONG).show();
                    break;
                }
                ArrayList<CameraInfo> searchList = new ArrayList<CameraInfo>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isAdded == 0) {
                        searchList.add(list.get(i));
                    }
                }
                if (searchList.size() == 0) {
                    CameraManageActivity.dismissProgress(activity);
                    Toast.makeText(activity.context, "没有搜索到未绑定的摄像头~", Toast.LENGTH_LONG).show();
                    break;
                } else if (searchList.size() > (4 - activity.cameraList.size())) {
                    CameraManageActivity.dismissProgress(activity);
                    Intent intent = new Intent();
                    intent.setClassName("com.pelrelin.anfang", "com.pelrelin.anfang.AddCameraActivity");
                    // AddCameraActivity lists every camera found, with an Add or Added button.
                    ArrayList<Structure.CameraListItem> items = new ArrayList<Structure.CameraListItem>();
                    for (CameraInfo item : list) {
                        items.add(new Structure.CameraListItem(item.uid, item.alias, item.isAvailable, item.isAdded, item.ip, null));
                    }
                    intent.putParcelableArrayListExtra("UnbindItemList", items);
                    activity.startActivity(intent);
                    break;
                }
                // Every unbound camera found fits in the free slots, so all of them are added
                // directly under a progress dialog.
                CameraManageActivity.showProgress(activity, R.string.login_box_add_camera);
                CameraManageActivity.startAddCameras(activity, searchList);
                break;
            case 32:
                CameraManageActivity.dismissProgress(activity);
                // A failed search only closes the dialog and shows a long toast.
                Toast.makeText(activity.context, "搜索未绑定摄像头失败！！", Toast.LENGTH_LONG).show();
                break;
            case 33:
                // Codes 33 and 34 only show short toasts and neither closes the progress dialog;
                // the success toast names the camera as IpCam followed by its uid.
                String sucessUid = (String) msg.obj;
                LogHelper.logDebug(CameraManageActivity.class, "sucessUid:" + sucessUid);
                Toast.makeText(activity.context, String.format(activity.getString(R.string.add_camera_success_toast),
                        "IpCam" + sucessUid), Toast.LENGTH_SHORT).show();
                break;
            case 34:
                Toast.makeText(activity.context, activity.getString(R.string.add_camera_fail_toast), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
