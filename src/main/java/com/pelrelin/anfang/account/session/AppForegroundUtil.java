package com.pelrelin.anfang.account.session;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public final class AppForegroundUtil {

	/**
	 * 判断APP是否在后台
	 * 
	 * @return true为在后台
	 */
	public static boolean isAppInBackground(Context context) {
		boolean isInbackground = false;

		// 获取Activity管理器
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The running processes of this app are requested.
		List<ActivityManager.RunningAppProcessInfo> runningProcessList = am.getRunningAppProcesses();
		// A null or empty list leaves the result false, so the app counts as foreground.
		if (runningProcessList != null && !runningProcessList.isEmpty()) {
			// Check the importance of the process named after the current package
			Log.d("Util", "runingProcess.size  " + runningProcessList.size());
			// Background means the app's process is not in the foreground.
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcessList) {
				if (!context.getPackageName().equals(processInfo.processName)) {
					continue;
				}
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isInbackground = false;
					Log.i("Util", context.getPackageName() + " App is Foreground ");
				} else {
					isInbackground = true;
					Log.i("Util", context.getPackageName() + " App is Background ");
				}
			}
		}

		return isInbackground;
	}

}
