/*
 * A CameraRenderer that passes start and stop to a CameraStreamController built on the given
 * controller. Frames are taken as snapshots from that controller's camera.
 */
package com.pelrelin.anfang.camera.search;

import android.graphics.Bitmap;

import com.pelrelin.anfang.bean.Entry;
import com.pelrelin.anfang.camera.task.CameraController;
import com.tutk.IOTC.Camera;

public final class StreamCameraRenderer extends CameraRenderer {

	/**
	 * Every lifecycle call goes through this object.
	 */
	CameraLifecycle core;
	Camera basicCamera;

	public StreamCameraRenderer(Entry entry, CameraController controller) {
		// onStart and onStop are passed on to this stream controller.
		core = new CameraStreamController(controller);
		// Without a controller basicCamera stays null, so getFrame must not be called.
		if (controller != null)
			basicCamera = controller.task.getCamera();
	}

	@Override
	public final void onStart() {
		core.onStart();
	}

	@Override
	public final void onStop() {
		core.onStop();
	}

	@Override
	public final Bitmap getFrame() {
		// Takes a snapshot of channel 0 on every call, whatever channel the task uses.
		return basicCamera.Snapshot(0);
	}
}
