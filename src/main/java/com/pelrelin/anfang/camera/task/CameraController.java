/*
 * Builds a camera context and picks a task by the entry's position: position 0 gets an
 * IotcCameraTask, and any other position leaves task null.
 */
package com.pelrelin.anfang.camera.task;

import com.pelrelin.anfang.bean.Entry;

public final class CameraController {
	public CameraContext context;
	public CameraTask task;
	public CameraController(Entry info) {
		context = new CameraContext(info);
		CameraTask task = null;
		switch (info.position) {
		case 0:
			task = new IotcCameraTask(info);
			break;
		}
		
		this.task = task;
	}
}
