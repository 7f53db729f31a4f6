/*
 * Checks for an app update on a background thread and drives the update screen. The constructor
 * hands this manager and the request address to an UpdateCheckThread. fetchUpdateResponse performs
 * the request with retries and passes a body containing "codebase" to parseUpdateResponse, which
 * copies the updatecheck attributes into a Bundle and launches UpdateActivity. The static members
 * are shared with UpdateActivity's listeners: the hasNewVersion and updateDialogShowing flags, and
 * a last-check date in the "userinfo_pre" preferences that saveCheckDate, resetCheckDate and
 * isUpdateDue write and read.
 */
package com.pelrelin.anfang.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.pelrelin.anfang.MyApplication;
import com.pelrelin.anfang.R;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.request.NetworkRequest;
import com.pelrelin.anfang.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateManager {
	public static final String TAG = UpdateManager.class.getName();
	private Context context;

	/**
	 * May be null. When non-null it receives message 101 when no new version is found, and 102
	 * when a new version is found but the update is neither forced nor due.
	 */
	public Handler handler;
	/**
	 * Static, so every instance and both click listeners share it. It is set before parsing and
	 * cleared when the update screen closes.
	 */
	public static boolean hasNewVersion = false;
	public static boolean updateDialogShowing = false;

	/**
	 * Building a manager always starts a network check at once. The address is passed through
	 * NetworkRequest.route before the thread receives it.
	 */
	public UpdateManager(Context paramContext, Handler handler) {
		Log.d(TAG, "Update()");
		this.context = paramContext;
		this.handler = handler;

		String updateUrl = NetworkRequest.route("http://upgrade.example/update?appid=YOUR_APP_ID"
				+ "&version="
				+ context.getString(R.string.version) + "&lang=cn"
				+ "&os=android");
		Log.d(TAG, "update url " + updateUrl);
		UpdateCheckThread updateThread = new UpdateCheckThread(this, updateUrl);
		updateThread.start();
	}

	/**
	 * Exits the whole application through MyApplication, not just the dialog. The listeners call
	 * it only for forced updates.
	 */
	public static void dismissDialog() {
		MyApplication.getInstance().exitApp();
	}

	/**
	 * Calendar.MONTH is zero-based, so 1 is added here and again in isUpdateDue, keeping stored
	 * and current months comparable.
	 */
	public static void saveCheckDate(Context context) {
		LogHelper.logDebug(UpdateManager.class, "saveUpdateDate");
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		SharedPreferences sp = context.getSharedPreferences("userinfo_pre",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Log.i(TAG, "mYear " + mYear);
		Log.i(TAG, "mMonth " + mMonth);
		Log.i(TAG, "mDay " + mDay);
		editor.putInt("lastCheckUpdateYear", mYear);
		editor.putInt("lastCheckUpdateMonth", mMonth);
		editor.putInt("lastCheckUpdateDay", mDay);
		// commit writes synchronously, so the date is stored before the caller finishes the
		// activity.
		editor.commit();
	}

	/**
	 * Does nothing when the context or bundle is null, or when the app is in the background.
	 */
	public static void startUpdateActivity(Context context, Bundle bundle) {
	
		if (context == null) {
			return;
		} 
		if(null==bundle){
			return;
		}
		if(CommonUtils.isAppInBackground(context))
		{
			return;
		}
		Log.d(TAG, "startUpdateActivity()");
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is required because the context may be a service or the
		// application rather than an activity.
		intent.setClassName("com.pelrelin.anfang",
				"com.pelrelin.anfang.update.UpdateActivity");
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	/**
	 * The file name is everything after the first "fileName=". For example, an address ending in
	 * "?fileName=app.apk" gives "app.apk", and the file is queued into the public Downloads
	 * directory. An address without the marker only shows a toast.
	 */
	public static void downloadApk(Context context, String apkUri) {
		if (apkUri == null)
			return;
		Log.d(TAG, "downLoadUri " + apkUri);
		int mid = "fileName=".length();
		int startindex = apkUri.indexOf("fileName=");
		Log.d(TAG, "startindex " + startindex);
		if (startindex != -1) {
			startindex += mid;
		} else {
			Toast.makeText(context, "no apk file found", Toast.LENGTH_LONG)
					.show();
			return;
		}
		String apkFileName = apkUri.substring(startindex);
		if (apkFileName == null) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					context.getString(R.string.alt_network_unavailable),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String saveApkPath = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				+ File.separator + apkFileName;
		Log.d(TAG, "SaveApkPath " + saveApkPath);
		File apkFile = new File(saveApkPath);
		// A leftover file with the same name is deleted first so the new download does not collide
		// with it.
		if (apkFile.exists()) {
			apkFile.delete();
		}
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUri));
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, apkFileName);
		request.addRequestHeader("Content-Type",
				"application/octet-stream");
		// The enqueue id identifies this download and is persisted so it outlives this call.
		long id = downloadManager.enqueue(request);
		Log.d(TAG, "enqueue " + id);
		SharedPreferences sp = context.getSharedPreferences(
				"update_apk_pre", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("download_anfang_apk_id", id);
		editor.commit();
		Toast.makeText(context,
				context.getString(R.string.waiting_download_apk),
				Toast.LENGTH_LONG).show();
		return;
	}

	// Tries the update request up to three times until a 200 response is read.
	synchronized void fetchUpdateResponse(String urlString) {
		HttpURLConnection conn = null;
		BufferedInputStream in = null;
		ByteArrayOutputStream outStream = null;
		// http_end becomes 1 once any 200 reply is read, which ends the loop even if the body is
		// empty. connection_num counts failed attempts and stops the loop at 3.
		int http_end = 0;
		int connection_num = 0;
		while (http_end == 0 && connection_num < 3) {
			Log.d(TAG, "http_end " + http_end + " connection_num "
					+ connection_num);
			try {
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				// A timeout is caught as SocketTimeoutException and counted as a failed attempt
				// without the five-second wait that a non-200 status gets.
				conn.setConnectTimeout(1000);
				conn.setReadTimeout(1000);
				conn.connect();
				int responseCode = conn.getResponseCode();
				Log.d(TAG, "responseCode " + responseCode);
				if (responseCode == 200) { 
					http_end = 1;
					in = new BufferedInputStream(conn.getInputStream());
					outStream = new ByteArrayOutputStream();
					int b;
					while ((b = in.read()) != -1) {
						outStream.write(b);
					}
					byte[] data = outStream.toByteArray();
					String updateResonpose = EncodingUtils.getString(data,
							"UTF-8");
					Log.d(TAG, "updateResonpose " + updateResonpose);
					if (updateResonpose != null
							&& updateResonpose.length() > 0) {
						// hasNewVersion must be set before parseUpdateResponse runs, because that
						// method reads it.
						if (updateResonpose.contains("codebase")) {
							Log.d(TAG, "hava new version ");
							hasNewVersion = true;
							parseUpdateResponse(updateResonpose);
						} else {
							Log.d(TAG, "no new version");
							if (handler != null)
								handler.sendEmptyMessage(101);
							hasNewVersion = false;
						}
					} 
				} else {
					connection_num++;
					Log.d(TAG, "open_num " + connection_num);
					// With three non-200 replies this adds up to fifteen seconds of waiting, since
					// the third failure also sleeps.
					Thread.sleep(5000);	
				}
			} catch (SocketTimeoutException e) {
				connection_num++;
				Log.d(TAG, "connection_num " + connection_num);
				Log.d(TAG, "timeout " + e.toString());
			} catch (IOException e) {
				connection_num++;
				Log.d(TAG, "connection_num " + connection_num);
				Log.d(TAG, "IOException " + e.toString());
			} catch (Exception e) {
				connection_num++;
				Log.d(TAG, "connection_num " + connection_num);
				Log.d(TAG, "http:+" + e.getMessage());
				e.printStackTrace();
			} finally {
				Log.d(TAG, "finally()");
				if (conn != null) {
					conn.disconnect();
				}
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (connection_num >= 3) {
				Log.d(TAG, "connection_num >= HTTP_OPEN_NUM)");
			}
		}
	}

	/**
	 * Each updatecheck start tag gets a fresh Bundle, so only the last such element's attributes
	 * survive, and unknown attributes are ignored. The method always returns null; the result is
	 * delivered by starting UpdateActivity.
	 */
	private UpdateInfo parseUpdateResponse(String updateResponse) {
		Bundle bundle = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parse;
			parse = factory.newPullParser();
			parse.setInput(new StringReader(updateResponse));
			int eventType = parse.getEventType();
			boolean isForceUpdate = false;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG
						&& "updatecheck".equals(parse.getName())) {
					bundle = new Bundle();

					for (int i = 0; i < parse.getAttributeCount(); i++) {
						String attrName = parse.getAttributeName(i);

						if ("arguments".equals(attrName)) {
							bundle.putString("arguments",
									parse.getAttributeValue(i));
						} else if ("codebase".equals(attrName)) {
							bundle.putString("codebase",
									parse.getAttributeValue(i));
						} else if ("hash".equals(attrName)) {
							bundle.putString("hash",
									parse.getAttributeValue(i));
						} else if ("isForce".equals(attrName)) {
							// Only the exact value "1" means forced; "true" or "01" count as not
							// forced.
							isForceUpdate = parse.getAttributeValue(i)
									.equals("1");
							bundle.putBoolean("isForce", isForceUpdate);
						} else if ("size".equals(attrName)) {
							// A non-numeric size throws NumberFormatException, which is not caught
							// here. fetchUpdateResponse's general catch counts it as an attempt,
							// but http_end is already 1, so no retry follows.
							bundle.putLong("size", Long.parseLong(parse
									.getAttributeValue(i)));
						} else if ("updateMsg".equals(attrName)) {
							bundle.putString("updateMsg",
									parse.getAttributeValue(i));
						} else if ("version".equals(attrName)) {
							bundle.putString("version",
									parse.getAttributeValue(i));
						}
					}

				}

				eventType = parse.next();

			}
			Log.i(UpdateManager.TAG, "isUpdate " + UpdateManager.hasNewVersion);
			Log.i(UpdateManager.TAG, "isForceUpdate  " + isForceUpdate);
			boolean isUpdtateTime= UpdateManager.isUpdateDue(this.context);
			Log.i(UpdateManager.TAG, "isUpdtateTime "+isUpdtateTime);

			if (UpdateManager.hasNewVersion
					&& (isForceUpdate || isUpdtateTime)) {
				Log.i(UpdateManager.TAG, "ONE");
				// Clearing the date makes every later check due, whatever the user chose before.
				if (isForceUpdate) {
					UpdateManager.resetCheckDate(this.context);
				}
				UpdateManager.startUpdateActivity(this.context, bundle);
			} else if (this.handler != null) {
				Log.i(UpdateManager.TAG, "two");
				this.handler.sendEmptyMessage(102);
				UpdateManager.startUpdateActivity(this.context, bundle);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Writes 0 to all three parts. Any real year is greater than 0, so isUpdateDue returns true
	 * afterwards.
	 */
	public static void resetCheckDate(Context context) {
		LogHelper.logDebug(UpdateManager.class, "initUpdateDate");
		SharedPreferences sp = context.getSharedPreferences("userinfo_pre",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("lastCheckUpdateYear", 0);
		editor.putInt("lastCheckUpdateMonth", 0);
		editor.putInt("lastCheckUpdateDay", 0);
		editor.commit();
	}

	// True when the last saved check date lies before today.
	public static boolean isUpdateDue(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo_pre",Context.MODE_PRIVATE);
		// Missing keys default to 0, so a check is always due before any date has been saved.
		int lastUpdataYear = sp.getInt("lastCheckUpdateYear", 0);
		int lastUpdataMonth = sp.getInt("lastCheckUpdateMonth", 0);
		int lastUpdataDay = sp.getInt("lastCheckUpdateDay", 0);

		Log.i(UpdateManager.TAG, "lastUpdataYear " + lastUpdataYear);
		Log.i(UpdateManager.TAG, "lastUpdataYear " + lastUpdataMonth);
		Log.i(UpdateManager.TAG, "lastUpdataYear " + lastUpdataDay);
	
		Calendar cale = Calendar.getInstance();
		int mYear = cale.get(Calendar.YEAR);
		int mMonth = cale.get(Calendar.MONTH) + 1;
		int mDay = cale.get(Calendar.DAY_OF_MONTH);
		
		// && binds tighter than ||, so the expression reads: same year and month with a later day,
		// or same year with a later month, or a later year. For example, a stored month 3, day 20
		// against a current month 4, day 1 of the same year fails the day test but passes the
		// month test, giving true.
		return mYear == lastUpdataYear && mMonth == lastUpdataMonth
				&& mDay > lastUpdataDay || mYear == lastUpdataYear
				&& mMonth > lastUpdataMonth || mYear > lastUpdataYear;

	}
}
