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
		// Only the top task is requested.
		List<ActivityManager.RunningTaskInfo> runningTaskList = am.getRunningTasks(1);
		// A null or empty list leaves the result false, so the app counts as foreground.
		if (runningTaskList != null && !runningTaskList.isEmpty()) {
			// 判断顶层Activity所在的包名与当前包名是否一样，是则为前台，否则为后台
			Log.d("Util", "runingTask.size  " + runningTaskList.size());
			// Background means the top activity belongs to another package.
			if (runningTaskList.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
				isInbackground = false;
				Log.i("Util", context.getPackageName() + " App is Foreground ");
			} else {
				isInbackground = true;
				Log.i("Util", context.getPackageName() + " App is Background ");
			}
		}

		return isInbackground;
	}

}
