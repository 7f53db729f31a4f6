/*
 * Dispatches result codes posted by SingleCameraFolderActivity's work to the activity on the
 * handler's looper. The codes cover list binding and empty states, deletion results and sharing.
 * Error cases map an int code through ErrorCodeMapper to a string resource and fall back to a
 * generic message when it returns -1. Each case casts message.obj to the type it expects: Integer,
 * DeviceConfig or VersionInfo. A sender must pass the matching type, or the cast throws.
 */
package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.anfang.bean.DeviceConfig;
import com.pelrelin.anfang.bean.VersionInfo;
import com.pelrelin.anfang.util.ErrorCodeMapper;

final class SingleCameraFolderHandler extends Handler {
	final SingleCameraFolderActivity activity;

	SingleCameraFolderHandler(SingleCameraFolderActivity singlecamerafolderactivity) {
		super();
		activity = singlecamerafolderactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 5:
			int i = ((Integer) message.obj).intValue();
			activity.deleteFolder(i);
			return;

		case 9:
			activity.dismissProgress();
			int j = ((Integer) message.obj).intValue();
			// For example, an error code with no mapping gives -1 and the video_delete_failed text
			// is shown instead.
			int k = ErrorCodeMapper.errorCodeToStringRes(j);
			if (k != -1) {
				activity.showLongToast(activity.getString(k));
				return;
			} else {
				activity.showLongToast(activity.getString(R.string.video_delete_failed));
				return;
			}

		case 10:
			activity.dismissProgress();
			activity.showLongToast(activity.getString(R.string.delete_file_success_msg));
			activity.refreshList();
			return;
			
		case 1:
			int k1 = ((Integer) message.obj).intValue();
			activity.showEmptyView(k1);
			return;
			
		case 4:
			activity.dismissProgress();
			int l = ((Integer) message.obj).intValue();
			int i1 = ErrorCodeMapper.errorCodeToStringRes(l);
			if (i1 != -1) {
				activity.showLongToast(activity.getString(i1));
				return;
			} else {
				activity.showLongToast(activity.getString(R.string.video_delete_failed));
				return;
			}
			
		// The entry is removed and the adapter notified before the toast, so the list already
		// reflects the deletion.
		case 3:
			activity.dismissProgress();
			activity.items.remove(((Integer) message.obj).intValue());
			activity.adapter.notifyDataSetChanged();
			activity.showLongToast(activity.getString(R.string.delete_file_success_msg));
			return;
			
		case 2:
			// Unlike code 1, this case reads nothing from obj and always passes state 2.
			activity.showEmptyView(2);
			return;
			
		case 7:
			activity.dismissProgress();
			DeviceConfig class_9_s = (DeviceConfig) message.obj;
			// With a null URL nothing is shared and only the progress indicator is dismissed.
			if (class_9_s.getUrl() != null)
				activity.shareFileInfo(class_9_s);
			return;
			
		case 8:
			activity.dismissProgress();
			int j1 = ((Integer) message.obj).intValue();
			int k2 = ErrorCodeMapper.errorCodeToStringRes(j1);
			if (k2 != -1)
				activity.showLongToast(activity.getString(k2));
			else
				activity.showLongToast(activity.getString(R.string.share_failed));
			return;
			
		case 6:
			// Local folders cannot be shared, so obj is read only on the remote path.
			if (activity.isLocal)
				activity.showLongToast(activity.context.getResources()
						.getString(R.string.cant_share_local_files));
			else {
				VersionInfo class_2_s = (VersionInfo) message.obj;
				activity.shareFolder(class_2_s);
			}
			return;
			
		case 0:
			activity.bindList();
			return;
		}
	}
}
