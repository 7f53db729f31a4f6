/*
 * Stand-in for the analytics SDK's log helper: d(tag, message) logs at debug level.
 */
package com.umeng.common;

import android.util.Log;

public class a_2 {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
