/*
 * Keeps per-account string values in one private preferences file, each stored under the account
 * name and the key joined by a dot. Reads return null when nothing is stored. Every write commits
 * synchronously before returning, and reset wipes the whole file, so all accounts lose their
 * values at once.
 */
package com.pelrelin.anfang.account.custom;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

/**
 * Key/value store per account (a uid or a user name): one preferences file, keys "name.key".
 */
public final class AccountStorage {

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("account_storage", Context.MODE_PRIVATE);
    }

    /** The value stored for the account, or null. */
    public static String getValue(Context ctx, String name, String key) {
        // Because the parts are joined by a plain dot, name "7" with key "a.b" and name "7.a" with
        // key "b" both map to the stored key "7.a.b".
        return prefs(ctx).getString(name + "." + key, null);
    }

    public static void putValue(Context ctx, String name, String key, String value) {
        prefs(ctx).edit().putString(name + "." + key, value).commit();
    }

    /** Stores every entry of the map (String to String) for the account. */
    public static void putValues(Context ctx, String name, Map values) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
        for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Every key is prefixed with the same account name. A value that is not a String fails
            // this cast with ClassCastException before anything is committed.
            editor.putString(name + "." + entry.getKey(), (String) entry.getValue());
        }
        editor.commit();
    }

    /** Forgets what is stored for every account. */
    public static void reset(Context ctx) {
        prefs(ctx).edit().clear().commit();
    }
}
