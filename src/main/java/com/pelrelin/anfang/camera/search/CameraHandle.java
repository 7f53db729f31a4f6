/*
 * Pairs a Camera with a channel number and the CameraManager that created it; only the camera and
 * channel are exposed, both read-only once constructed.
 */
package com.pelrelin.anfang.camera.search;

import com.tutk.IOTC.Camera;

final class CameraHandle {
	final CameraManager owner;
	private Camera camera;
	private int channel;
	private int index;

	CameraHandle(CameraManager cameramanager, Camera camera1,
			int channel1) {
		owner = cameramanager;
		camera = camera1;
		channel = channel1;
	}

	CameraHandle(CameraManager cameramanager, Camera camera1,
			int channel1, int index1) {
		owner = cameramanager;
		camera = camera1;
		channel = channel1;
		index = index1;
	}

	public final Camera getCamera() {
		return camera;
	}

	public final int getChannel() {
		return channel;
	}
}
