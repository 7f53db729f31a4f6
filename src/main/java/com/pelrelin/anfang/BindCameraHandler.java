package com.pelrelin.anfang;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.anfang.bean.Structure;

/**
 * Worker threads post 3 to 6 with results here. Codes 7 and 8 start a bind or unbind from the
 * looper thread.
 */
final class BindCameraHandler extends Handler {

	final AddCameraActivity activity;

	BindCameraHandler(AddCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			// bind succeeded
			case 3: {
				// obj is the camera uid. Only the first item whose uid equals it gets bind state 1. With
				// no match, only the toast appears.
				String uid = (String) msg.obj;
				for (int i = 0; i < activity.unbindItems.size(); i++) {
					Structure.CameraListItem item = activity.unbindItems.get(i);
					// Each item's uid must be non-null, since equals is called on it.
					if (item.getUid().equals(uid)) {
						item.setBindState(1);
						break;
					}
				}
				Toast.makeText(activity.context,
						uid + activity.getString(R.string.bind_camera_success_toast), Toast.LENGTH_LONG).show();
				activity.adapter.notifyDataSetChanged();
				break;
			}
			// bind failed
			case 4: {
				Toast.makeText(activity.context,
						activity.getString(R.string.bind_camera_failed_toast), Toast.LENGTH_LONG).show();
				break;
			}
			// unbind succeeded
			case 5: {
				// Mirrors case 3: the first matching item gets bind state 0.
				String uid = (String) msg.obj;
				for (int i = 0; i < activity.unbindItems.size(); i++) {
					Structure.CameraListItem item = activity.unbindItems.get(i);
					if (item.getUid().equals(uid)) {
						item.setBindState(0);
						break;
					}
				}
				Toast.makeText(activity.context,
						uid + activity.getString(R.string.unbind_camera_success_toast), Toast.LENGTH_LONG).show();
				activity.adapter.notifyDataSetChanged();
				break;
			}
			// unbind failed
			case 6: {
				Toast.makeText(activity.context,
						activity.getString(R.string.unbind_camera_failed_toast), Toast.LENGTH_LONG).show();
				break;
			}
			// request to bind a camera
			case 7: {
				// obj must be a CameraListItem for 7 and a uid String for 8. Any other type throws
				// ClassCastException.
				Structure.CameraListItem item = (Structure.CameraListItem) msg.obj;
				AddCameraActivity.startAddCameraThread(activity, item);
				break;
			}
			// request to unbind a camera
			case 8: {
				String uid = (String) msg.obj;
				AddCameraActivity.startUnbindCameraThread(activity, uid);
				break;
			}
		}
	}
}
