/*
 * Starts the account load when the splash animation ends; start and repeat events do nothing, so
 * the load never begins while the animation plays.
 */
package com.pelrelin.anfang;

import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener {
	final SplashActivity activity;
	
	SplashAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		SplashActivity.startAccountLoad(activity);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
	
}
