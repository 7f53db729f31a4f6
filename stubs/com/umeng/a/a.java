/*
 * Stand-in for the analytics SDK's agent under its short build name: a(Context) = page pause,
 * b(Context) = page resume, a(Context, String) = event. It hands on to the MobclickAgent stand-in.
 */
package com.umeng.a;

import android.content.Context;
import com.umeng.analytics.MobclickAgent;

public class a {
    public static void a(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void b(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void a(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }
}
