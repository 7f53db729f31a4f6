/*
 * Receives IOTC camera callbacks for the camera list screen. Channel and session events log their
 * result code and each calls MainCameraListActivity.postResetMessage with 0 and null; frame, frame
 * info and IO control callbacks are empty.
 */
package com.pelrelin.anfang;

import android.graphics.Bitmap;

import com.pelrelin.anfang.log.LogHelper;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

final class CameraListIOTCListener implements IRegisterIOTCListener {
	final MainCameraListActivity activity;

	CameraListIOTCListener(MainCameraListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only paramInt2 is logged; the camera and paramInt1 are not used.
	 */
	public final void receiveChannelInfo(Camera paramCamera,
			int paramInt1,
			int paramInt2) {
		LogHelper.logDebug(MainCameraListActivity.class, "receiveChannelInfo: resultCode:" + paramInt2);
		MainCameraListActivity.postResetMessage(activity, 0, null);
	}

	public final void receiveFrameData(Camera paramCamera,
			int paramInt,
			Bitmap paramBitmap) {
	}

	public final void receiveFrameInfo(Camera paramCamera,
			int paramInt1,
			long paramLong,
			int paramInt2,
			int paramInt3,
			int paramInt4,
			int paramInt5) {
	}

	public final void receiveIOCtrlData(Camera paramCamera,
			int paramInt1,
			int paramInt2,
			byte[] paramArrayOfByte) {
	}

	public final void receiveSessionInfo(Camera paramCamera,
			int paramInt) {
		LogHelper.logDebug(MainCameraListActivity.class, "receiveSessionInfo: resultCode:" + paramInt);
		MainCameraListActivity.postResetMessage(activity, 0, null);
	}
}
