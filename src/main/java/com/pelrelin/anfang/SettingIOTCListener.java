/*
 * Camera-connection callbacks for SettingActivity: IO control replies go to its handler with the
 * command type as the message code, and some session states become message 11; frame and channel
 * callbacks are ignored.
 */
package com.pelrelin.anfang;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

final class SettingIOTCListener implements IRegisterIOTCListener {
	final SettingActivity activity;
	
	SettingIOTCListener(SettingActivity settingactivity) {
		activity = settingactivity;
	}
	
	@Override
	public final void receiveChannelInfo(Camera camera, int i, int j) {
	}

	@Override
	public final void receiveFrameData(Camera camera, int i, Bitmap bitmap) {
	}

	@Override
	public final void receiveFrameInfo(Camera camera, int i, long l, int j,
			int k, int i1, int j1) {
	}

	@Override
	public final void receiveIOCtrlData(Camera camera, int i, int j, byte[] abyte0) {
		Bundle bundle = new Bundle();
		// The reply bytes and source camera travel in the bundle rather than obj, so handler code
		// must read them with getData().
		bundle.putString("requestDevice", camera.mDevUID);
		bundle.putInt("sessionChannel", i);
		bundle.putByteArray("data", abyte0);
		Message message = new Message();
		message.what = j;
		message.setData(bundle);
		activity.handler.sendMessage(message);
	}

	@Override
	public final void receiveSessionInfo(Camera camera, int i) {
		switch (i) {
		default:
			return;

		// Session states 3 to 6 and 8 all map to message 11; every other state, 7 included, is
		// dropped.
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
			activity.sendHandlerMessage(11, null);
			return;
		}
	}

}
