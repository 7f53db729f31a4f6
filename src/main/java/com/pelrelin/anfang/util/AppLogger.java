/*
 * Writes debug and error messages to the Android log, tagged with the caller's class name after
 * its last dot. The static level gates output: debug prints when level is 3 or lower, error when 6
 * or lower, so the default 2 prints both.
 */
package com.pelrelin.anfang.util;

import android.util.Log;

/**
 * AppLogger.
 */
public final class AppLogger {

    public static int level = 2;

    /**
     * debug Log字符串日志.
     */
    public static void debug(Class clazz, String info) {
        if (3 >= level) {
            String className = clazz.getName();
            int index = className.lastIndexOf('.');
            if (index != -1) {
                className = className.substring(index + 1);
            }
            Log.d(className, info);
        }
    }

    /**
     * error Log字符串日志.
     */
    public static void error(Class clazz, String info) {
        if (6 >= level) {
            String className = clazz.getName();
            int index = className.lastIndexOf('.');
            if (index != -1) {
                className = className.substring(index + 1);
            }
            Log.e(className, info);
        }
    }
}
