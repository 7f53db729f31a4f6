/*
 * Queues the APK download for the address it was given. When the update is forced it then exits
 * the app, and in every case it clears the shared update flags and closes the screen.
 */
package com.pelrelin.anfang.update;

import android.view.View;

final class DownloadClickListener implements
		android.view.View.OnClickListener {

	final UpdateActivity activity;
	private final String apkUrl;

	DownloadClickListener(UpdateActivity updateactivity, String s) {
		activity = updateactivity;
		apkUrl = s;
	}

	@Override
	public final void onClick(View view) {
		
		UpdateManager.downloadApk(activity, apkUrl);
		if (activity.forceUpdate) {
			UpdateManager.dismissDialog();
		}
		UpdateManager.hasNewVersion = false;
		UpdateManager.updateDialogShowing = false;
		activity.finish();
	
	}
}
