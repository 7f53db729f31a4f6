package com.pelrelin.anfang.account.session;

import android.content.Context;

import com.pelrelin.anfang.util.CommonUtils;

public final class AppForegroundUtil {

	/**
	 * 判断APP是否在后台
	 * 
	 * @return true为在后台
	 */
	public static boolean isAppInBackground(Context context) {
		// The app's process importance, as CommonUtils reads it: anything but foreground is background.
		return CommonUtils.isAppInBackground(context);
	}

}
