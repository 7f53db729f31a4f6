/*
 * Wraps one P2PCamera built from the entry and sends every request on one AV channel. That channel
 * is 0 unless setChannel is called, so setChannel must come before start to take effect. Stream
 * and Wi-Fi requests are IO control messages sent on that channel, and replies reach the listeners
 * registered through setListener.
 */
package com.pelrelin.anfang.camera.task;

import com.pelrelin.anfang.bean.Entry;
import com.pelrelin.anfang.tutk.P2PCam264.P2PCamera;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * The IOTC session of one camera: the entry's name is the camera uid; the view account is
 * admin/admin, as in the four-slot viewer. start connects the session and channel, stop
 * disconnects; getStatus is the session mode (0 P2P, 1 relay, 2 LAN, -1 none); setMode sets the
 * stream quality (0 high .. 2 low).
 */
public class IotcCameraTask extends CameraTask {
	private final P2PCamera camera;
	private int channel;

	public IotcCameraTask(Entry info) {
		// The entry's name fills both the uid and the name arguments.
		camera = new P2PCamera(info.name, info.name, "admin", "admin");
	}

	@Override
	public void start() {
		// The session must be connected before the channel is started on it.
		camera.connect(camera.uid);
		camera.start(channel, camera.viewAccount, camera.viewPassword);
	}

	@Override
	public void stop() {
		camera.disconnect();
	}

	@Override
	public int getStatus() {
		return camera.getSessionMode();
	}

	@Override
	public boolean isConnected() {
		// Connected only when both the session and this task's channel are up.
		return camera.isSessionConnected() && camera.isChannelConnected(channel);
	}

	@Override
	public void setMode(int mode) {
		// The byte sent is mode * 2 + 1, so mode 0 gives 1, mode 1 gives 3 and mode 2 gives 5.
		camera.sendIOCtrl(channel, 800,
				AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(channel, (byte) (mode * 2 + 1)));
	}

	@Override
	public Camera getCamera() {
		return camera;
	}

	@Override
	public void setChannel(int av_index) {
		channel = av_index;
	}

	@Override
	public void setListener(Object l) {
		// The listener must implement IRegisterIOTCListener, or this cast throws
		// ClassCastException.
		camera.registerIOTCListener((IRegisterIOTCListener) l);
	}

	/** Asks for the video mode (882); the camera answers with 883. */
	@Override
	public void query() {
		camera.sendIOCtrl(channel, 882, AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(channel));
	}

	/** Asks the camera for the Wi-Fi networks it sees (832); it answers with 833. */
	@Override
	public void listWifi() {
		// The request body is eight zero bytes.
		camera.sendIOCtrl(channel, 832, new byte[8]);
	}

	/** Puts the camera on a Wi-Fi network (834): SSID and password of 32 bytes each, mode, enctype. */
	@Override
	public void setWifi(byte[] ssid, byte[] password, byte mode, byte enctype) {
		// The 76-byte request is laid out as SSID at 0..31, password at 32..63, mode at 64 and
		// enctype at 65, with 66..75 left zero. Shorter values stay zero-padded, and longer ones
		// are cut to 32 bytes, so a 40-byte SSID keeps only its first 32.
		byte[] req = new byte[76];
		System.arraycopy(ssid, 0, req, 0, Math.min(ssid.length, 32));
		System.arraycopy(password, 0, req, 32, Math.min(password.length, 32));
		req[64] = mode;
		req[65] = enctype;
		camera.sendIOCtrl(channel, 834, req);
	}
}
