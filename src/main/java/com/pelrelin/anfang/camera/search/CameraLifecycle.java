/*
 * Start and stop hooks that do nothing here, so subclasses can override them.
 */
package com.pelrelin.anfang.camera.search;

/**
 * Life-cycle of the device.
 */
public class CameraLifecycle {

	public void onStart() {
	}

	public void onStop() {
	}

}
