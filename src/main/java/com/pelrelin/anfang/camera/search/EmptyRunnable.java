/*
 * Runnable whose run does nothing. CameraMessageHandler posts it with a 30-second delay, and it
 * keeps a reference to that handler.
 */
package com.pelrelin.anfang.camera.search;

/**
 * Runnable with an empty run method.
 */
final class EmptyRunnable
implements Runnable {
	
	/**
	 * Handler that posted this runnable.
	 */
	final CameraMessageHandler handler;
	
	EmptyRunnable(CameraMessageHandler handler) {
		this.handler = handler;
	}
	
    public void run()
    {
    	
    }

}
