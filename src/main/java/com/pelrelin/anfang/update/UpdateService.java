/*
 * Runs update checks on request through local broadcasts. onCreate registers an UpdateTaskReceiver
 * for the UpdateTask action; the receiver starts an UpdateCheckTask, whose result returns through
 * sendUpdateResult. That method re-broadcasts the parsed fields under the ".result" action when
 * the update is forced or due. onDestroy unregisters the receiver and cancels any running task,
 * and binding is not supported.
 */
package com.pelrelin.anfang.update;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateService extends Service {

	private LocalBroadcastManager broadcastManager;
	private UpdateTaskReceiver receiver;
	/**
	 * Shared with UpdateTaskReceiver, which checks it so that no second task starts while one is
	 * unfinished, and replaces it once the previous task has finished.
	 */
	UpdateCheckTask updateTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (broadcastManager == null) {
			broadcastManager = LocalBroadcastManager
					.getInstance(getApplicationContext());
		}
		if (receiver == null) {
			receiver = new UpdateTaskReceiver(this);
			IntentFilter intentfilter = new IntentFilter(
					"com.pelrelin.anfang.UpdateService.UpdateTask");
			broadcastManager.registerReceiver(receiver, intentfilter);
		}
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			broadcastManager.unregisterReceiver(receiver);
			receiver = null;
		}
		// Once this is null, sendUpdateResult drops any result that arrives after destruction.
		broadcastManager = null;
		if (updateTask != null) {
			updateTask.cancel(true);
			updateTask = null;
		}
		super.onDestroy();
	}

	/**
	 * Uses the same attribute mapping as UpdateManager's parser, but fills an UpdateInfo. Returns
	 * null when there is no updatecheck element or when parsing fails before one is reached. A
	 * non-numeric size throws out of this method, and fetchUpdateInfo's catch turns that into
	 * null.
	 */
	static UpdateInfo parseUpdateInfo(String s) {
		UpdateInfo info = null;

		try {
			XmlPullParserFactory xmlpullparserfactory = XmlPullParserFactory
					.newInstance();
			xmlpullparserfactory.setNamespaceAware(true);
			XmlPullParser xmlpullparser = xmlpullparserfactory.newPullParser();
			xmlpullparser.setInput(new StringReader(s));
			int eventType = xmlpullparser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG
						&& "updatecheck".equals(xmlpullparser.getName())) {
					info = new UpdateInfo();
					for (int i = 0; i < xmlpullparser.getAttributeCount(); i++) {
						String attrName = xmlpullparser.getAttributeName(i);
						if ("arguments".equals(attrName)) {
							info.arguments = xmlpullparser
									.getAttributeValue(i);
						} else if ("codebase".equals(attrName)) {
							info.codebase = xmlpullparser
									.getAttributeValue(i);
						} else if ("hash".equals(attrName)) {
							info.hash = xmlpullparser.getAttributeValue(i);
						} else if ("isForce".equals(attrName)) {
							info.isForce = xmlpullparser.getAttributeValue(
									i).equals("1");
						} else if ("size".equals(attrName)) {
							info.size = Long.parseLong(xmlpullparser
									.getAttributeValue(i));
						} else if ("updateMsg".equals(attrName)) {
							info.updateMsg = xmlpullparser
									.getAttributeValue(i);
						} else if ("version".equals(attrName)) {
							info.version = xmlpullparser
									.getAttributeValue(i);
						}
					}
				}
				eventType = xmlpullparser.next();
			}
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} catch (XmlPullParserException xmlpullparserexception) {
			xmlpullparserexception.printStackTrace();
		}
		return info;
	}

	public final void sendUpdateResult(UpdateInfo info) {
		if (broadcastManager != null) {
			// A forced update is always broadcast and clears the saved date. Any other update is
			// broadcast only when the stored check date is before today.
			if (info.isForce || UpdateManager.isUpdateDue(this)) {
				if (info.isForce) {
					UpdateManager.resetCheckDate(this);
				}
				// The keys match those used by UpdateManager.parseUpdateResponse, so both paths
				// build Bundles with the same layout.
				Intent intent = new Intent(
						"com.pelrelin.anfang.UpdateService.UpdateTask.result");
				Bundle bundle = new Bundle();
				bundle.putString("arguments", info.arguments);
				bundle.putString("codebase", info.codebase);
				bundle.putString("hash", info.hash);
				bundle.putBoolean("isForce", info.isForce);
				bundle.putLong("size", info.size);
				bundle.putString("updateMsg", info.updateMsg);
				bundle.putString("version", info.version);
				intent.putExtras(bundle);
				broadcastManager.sendBroadcast(intent);
			}
		}
	}

}
