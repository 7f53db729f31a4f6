/*
 * Starts video on channel 0 of the controller's camera when started, sending an IOCtrl of type 802
 * with a GetStreamCtrlReq payload, and stops the show when stopped.
 */
package com.pelrelin.anfang.camera.search;

import com.pelrelin.anfang.camera.task.CameraController;

import com.tutk.IOTC.Camera;

public final class CameraStreamController extends CameraLifecycle {
	Camera camera;

	public CameraStreamController(CameraController cameracontroller) {
		super();
		// A null controller leaves camera null, so onStart and onStop would throw.
		if (cameracontroller != null)
			camera = cameracontroller.task.getCamera();
	}

	@Override
	public final void onStart() {
		camera.startShow(0);
		camera.sendIOCtrl(0,
				802,
				com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq
						.parseContent(0));
	}

	@Override
	public final void onStop() {
		camera.stopShow(0);
	}
}
