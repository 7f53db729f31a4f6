/*
 * Runs one update check off the main thread for an UpdateService. doInBackground builds the
 * request address from the package name and the version string, fetchUpdateInfo fetches and parses
 * the reply, and onPostExecute hands any non-null result back to the service on the main thread.
 * The service is held through a weak reference, so a destroyed service is not kept alive and is
 * not called.
 */
package com.pelrelin.anfang.update;

import android.os.AsyncTask;
import android.util.Log;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.request.NetworkRequest;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class UpdateCheckTask extends AsyncTask {

	private WeakReference serviceRef;

	public UpdateCheckTask(UpdateService service) {
		serviceRef = new WeakReference(service);
	}

	private static UpdateInfo fetchUpdateInfo(String s) {
		UpdateInfo info;
		try {
			HttpGet httpget = new HttpGet(NetworkRequest.route(s));
			HttpResponse httpresponse = (new DefaultHttpClient())
					.execute(httpget);
			// Any status other than 200 is treated as no update.
			if (httpresponse.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			String updateResponse = EntityUtils.toString(
					httpresponse.getEntity(), "UTF-8");
			Log.i("UpdateService", (new StringBuilder("updateResonpose =")).append( updateResponse).toString());
			if (updateResponse != null) {
				if (updateResponse.length() <= 0) {
					return null;
				}

				// Only a body containing the text "codebase" is parsed. Any other non-empty body
				// means no new version.
				if (updateResponse.contains("codebase")) {
					Log.i("UpdateService", "hava new version ");
					info = UpdateService.parseUpdateInfo(updateResponse);
					return info;
				} else {
					return null;
				}
			}

		} catch (SocketTimeoutException sockettimeoutexception) {
			return null;
		} catch (IOException ioexception) {
			return null;
		} catch (Exception exception) {
			return null;
		} finally {
            Log.i("UpdateService", "finally()");
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object params[]) {

        Log.i("UpdateService", "UpdateTask doInBackground()");
		UpdateService service = (UpdateService) serviceRef.get();
		UpdateInfo info = null;
		// If the service has already been collected, the task returns null and nothing is sent.
		if (service != null) {
			String s = "http://upgrade.example/update" + "?appid="
					+ service.getPackageName()
					+ "&version=" + service.getString(R.string.version)
					+ "&lang=cn" + "&os=android";
            Log.i("UpdateService", (new StringBuilder("update url ")).append(s).toString());
			info = fetchUpdateInfo(s);
		}
		return info;
	}

	@Override
	protected final void onPostExecute(Object obj) {

		UpdateInfo info = (UpdateInfo) obj;
		if (info != null) {
			UpdateService service = (UpdateService) serviceRef.get();
			if (service != null) {
				service.sendUpdateResult(info);
			}
		}
	}

}
