/*
 * Static helpers that write debug and error logs tagged with the caller class's simple name; both
 * do nothing while loggingEnabled is false.
 */
package com.pelrelin.anfang.log;

import android.util.Log;

public final class LogHelper {
	public static boolean loggingEnabled = true;

	public static void logDebug(Class cclass, String data) {
		if (loggingEnabled) {
			String ccname = cclass.getName();
			// Keeps the text after the last dot, so a.b.Foo becomes Foo; a name without a dot is
			// used whole.
			int i = ccname.lastIndexOf('.');
			if (i != -1) {
				ccname = ccname.substring(i + 1);
			}
			Log.d(ccname, data);

		}
	}

	public static void logError(Class cclass, String data) {
		if (loggingEnabled) {

			String ccname = cclass.getName();
			int i = ccname.lastIndexOf('.');
			if (i != -1) {
				ccname = ccname.substring(i + 1);
			}
			Log.e(ccname, data);
		}
	}
}
