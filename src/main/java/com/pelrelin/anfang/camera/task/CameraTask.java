/*
 * Base task whose methods all do nothing. getStatus returns 0, isConnected returns false and
 * getCamera returns null, so callers see these values unless a subclass overrides them.
 */
package com.pelrelin.anfang.camera.task;

import com.tutk.IOTC.Camera;

public class CameraTask {
	public void start() {
	}

	public void stop() {
	}

	public int getStatus() {
		return 0;
	}

	public boolean isConnected() {
		return false;
	}

	public void setMode(int mode) {
	}

	public void setCallback(Object cb) {
	}

	public Camera getCamera() {
		return null;
	}

	public void setChannel(int av_index) {
	}

	public void setListener(Object l) {
	}

	public void sendIoCtrl(byte[] _input1, byte[] _input2, byte _btsize,
			byte _byIoCmd) {
	}

	public void release() {
	}

	public void query() {
	}

	public void setWifi(byte[] ssid, byte[] password, byte mode, byte enctype) {
	}

	public void listWifi() {
	}
}
