/*
 * Starts an UpdateCheckTask for the service when the UpdateTask broadcast arrives. If the previous
 * task exists and has not finished, the request is only logged, so at most one check runs at a
 * time.
 */
package com.pelrelin.anfang.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class UpdateTaskReceiver extends BroadcastReceiver {

	final UpdateService service;

	UpdateTaskReceiver(UpdateService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.i("UpdateService", (new StringBuilder("intent = ")).append(
				intent.getAction()).toString());
		// Other actions are ignored. The filter registered in UpdateService already restricts
		// delivery to this action.
		if (intent.getAction().equals("com.pelrelin.anfang.UpdateService.UpdateTask")) {
			if (service.updateTask != null
					&& service.updateTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
				Log.i("UpdateService",
						"the update task is running, don't start new.");
			} else {
				service.updateTask = new UpdateCheckTask(service);
				service.updateTask.execute(new Void[0]);
			}
		}
	}
}
