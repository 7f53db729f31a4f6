package com.pelrelin.anfang.util;

/**
 * 缓存字符串到内存SharedStrings类.
 */
public final class SharedStrings {

    /**
     * Process-wide mutable field that any caller may read or replace.
     */
    public static String cachedValue;
}
