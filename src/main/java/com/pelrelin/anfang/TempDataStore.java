/*
 * Process-wide static store made of two parts. One is a key-value map whose entries are removed
 * once they are read. The other is a single current Listable that stays until it is replaced or
 * cleared.
 */
package com.pelrelin.anfang;

import com.pelrelin.anfang.bean.Listable;

import java.util.HashMap;

public final class TempDataStore {
    private static HashMap values;
    public static Listable current;

    static {
        values = new HashMap();
    }

    /**
     * Returns the value stored under the key and removes it.
     */
    public static Object takeValue(String s) {
        // A key stored with a null value and a missing key both return null; a stored non-null
        // value is returned once and then removed.
        Object obj = values.get(s);
        if (obj != null) {
            values.remove(s);
            return obj;
        }
        return obj;
    }

    public static void clearCurrent() {
        current = null;
    }

    public static void setCurrent(Listable listable) {
        current = listable;
    }

    public static void putValue(String s, Object obj) {
        values.put(s, obj);
    }
}
