/*
 * Handles the confirm and cancel buttons of the camera rename dialog. From the trimmed name it
 * decides whether to warn, close or start a rename.
 */
package com.pelrelin.anfang;

import android.view.View;

import com.pelrelin.anfang.common.RenameDialogListener;
import com.pelrelin.anfang.log.LogHelper;

/** 点击事件监听器 **/
final class SingleCameraSetClickListener implements RenameDialogListener {
	final SingleCameraSetActivity activity;

	// 构造函数
	SingleCameraSetClickListener(SingleCameraSetActivity activity) {
		this.activity = activity;
	}

	// 监听事件
	@Override
	public final void onRenameClicked(View view) {
		switch (view.getId()) {
		case R.id.input_ensure_imagebtn: {
			String s = activity.renameDialog.getName().trim();
			LogHelper.logDebug(SingleCameraSetActivity.class,
					"rename:" + s);
			// An empty name sends message 83, whose handler case shows a toast, and leaves the
			// dialog open.
			if (s.isEmpty()) {
				activity.handler.sendEmptyMessage(83);
			} else if (activity.cameraAlias.equals(s)) {
				activity.renameDialog.dismiss();
			} else if (SingleCameraSetActivity.isAliasValid(activity,
					activity.cameraAlias, s, activity.cameraPosition)) {
				// Only a name accepted by isAliasValid starts the update thread, closes the dialog
				// and shows a progress dialog. A rejected name leaves the dialog open with no
				// further action here.
				SingleCameraSetActivity.startUpdateThread(activity,
						activity.cameraPosition, s);
				activity.renameDialog.dismiss();
				SingleCameraSetActivity.showProgressDialog(activity,
						R.string.camera_is_renameing);
			}
			break;
		}
		case R.id.input_cancel_imagebtn:
			activity.renameDialog.dismiss();
			break;
		}
	}
}
