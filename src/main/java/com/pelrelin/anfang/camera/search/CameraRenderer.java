/*
 * Frame listener whose methods do nothing and whose getFrame returns null. Subclasses such as the
 * StreamCameraRenderer that CCamera creates can override them.
 */
package com.pelrelin.anfang.camera.search;

import android.graphics.Bitmap;

/**
 * Image frame listener.
 */
public class CameraRenderer {
	
	/**
	 * Returns the current frame of the stream, null by default.
	 */
	public Bitmap getFrame() {
		return null;
	}
	
	public void onStart() {
	}
	
	public void onStop() {
	}
	

}
