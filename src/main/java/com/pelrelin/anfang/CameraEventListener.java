/*
 * Receives IOTC camera callbacks and forwards two kinds to SingleCameraSetActivity; channel, frame
 * and frame-info callbacks do nothing. An IO control reply becomes a Message whose what is the
 * reply type and whose Bundle carries the device UID, the channel and the raw bytes, and that
 * message goes to the activity's handler. Session results 3, 4, 5, 6 and 8 are all reported as
 * code 18, and any other result code is ignored.
 */
package com.pelrelin.anfang;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

final class CameraEventListener implements IRegisterIOTCListener {
	final SingleCameraSetActivity activity;
	
	CameraEventListener(SingleCameraSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void receiveChannelInfo(Camera camera, int total, int err) {
	}
	
	@Override
	public final void receiveFrameData(Camera camera, int cameraIndex, Bitmap bmp) {
	}
	
	@Override
	public final void receiveFrameInfo(Camera camera, int cameraIndex, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}
	
	@Override
	public final void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
		Bundle data2 = new Bundle();
		data2.putString("requestDevice", camera.mDevUID);
		data2.putInt("sessionChannel", avChannel);
		data2.putByteArray("data", data);
		Message msg = new Message();
		msg.what = type;
		msg.setData(data2);
		activity.handler.sendMessage(msg);
	}
	
	@Override
	public final void receiveSessionInfo(Camera camera, int resultCode) {
		switch (resultCode) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
			activity.sendMessage(18, null);
			break;
		default:
			break;
		}
	}
}
