/*
 * Runnable that hands its stored Context to the owning PenetrateDetector's detectRoute, so
 * startDetect can run detection on its own thread.
 */
package com.pelrelin.anfang.network;

import android.content.Context;

final class DetectTask implements Runnable {
	private final Context context;
	final PenetrateDetector owner;

	DetectTask(PenetrateDetector penetrateDetector, Context paramContext) {
		this.owner = penetrateDetector;
		this.context = paramContext;
	}

	@Override
	public final void run() {
		this.owner.detectRoute(this.context);
	}
}
