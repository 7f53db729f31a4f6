/*
 * Carries one update URL to UpdateManager.fetchUpdateResponse on its own thread.
 */
package com.pelrelin.anfang.update;

/**
 * Runs UpdateManager's update request off the calling thread.
 */
final class UpdateCheckThread extends Thread {

	final UpdateManager manager;
	private final String url;

	UpdateCheckThread(UpdateManager manager, String url) {
		this.manager = manager;
		this.url = url;
	}

	@Override
	public final void run() {
		// This leaves the caller's thread only when the thread is started with start().
		manager.fetchUpdateResponse(url);
	}
}
