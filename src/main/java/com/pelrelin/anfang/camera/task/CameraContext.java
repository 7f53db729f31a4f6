/*
 * Wraps the camera Entry whose name the request threads in this package send as the uid.
 */
package com.pelrelin.anfang.camera.task;

import com.pelrelin.anfang.bean.Entry;

public final class CameraContext {

	Entry info;
	
	
	public CameraContext(Entry info) {
		this.info = info;
	}

}
