/*
 * Passes each broadcast's extras to UpdateManager.startUpdateActivity, together with the fragment
 * activity the receiver was created with.
 */
package com.pelrelin.anfang.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives UpdateService's result and opens the update dialog over the activity.
 */
final class FragmentUpdateResultReceiver extends BroadcastReceiver {

	final BaseUpdateFragmentActivity activity;

	FragmentUpdateResultReceiver(BaseUpdateFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The Bundle is null when the sender added no extras, and it is passed on unchanged.
		UpdateManager.startUpdateActivity(activity, intent.getExtras());
	}
}
