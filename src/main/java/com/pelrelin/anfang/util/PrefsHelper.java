package com.pelrelin.anfang.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * preferences 帮助类.
 */
public final class PrefsHelper {

    public SharedPreferences prefs;


    /**
     * PrefsHelper.
     * @param context Context
     * @param username String
     */
    public PrefsHelper(Context context, String username) {
        // One preferences file per user name. A null username yields the file MY_PREF_null.
        prefs = context.getSharedPreferences("MY_PREF_" + username, Context.MODE_PRIVATE);
    }

    /**
     * 保存int到preferences.
     * @param key String
     * @param value int
     */
    public final void putInt(String key, int value) {
        // commit writes synchronously and its result is ignored. Each put is its own commit, so
        // two puts mean two disk writes.
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.putInt(key, value);
        prefsPrivateEditor.commit();
    }

    /**
     * 保存String到preferences.
     * @param key String
     * @param value String
     */
    public final void putString(String key, String value) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.putString(key, value);
        prefsPrivateEditor.commit();
    }

    /**
     * 保存Boolean到preferences.
     * @param key String
     * @param value boolean
     */
    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.putBoolean(key, value);
        prefsPrivateEditor.commit();
    }

    /**
     * 获取int值从preferences.
     * @param key String
     * @param defaultValue Int
     */
    public final int getInt(String key, int defaultValue) {
        // Throws ClassCastException if the key was stored with a different type.
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 获取String值从preferences.
     * @param key String
     * @param defaultValue String
     */
    public final String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * 获取boolean值从preferences.
     * @param key String
     * @param defaultValue boolean
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
