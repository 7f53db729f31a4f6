/*
 * Mutable pair of a string key and a string value with getters and setters; both start null and
 * nothing checks them.
 */
package com.pelrelin.anfang.bean;

public final class KeyValue {
    private String key;
    private String value;

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
