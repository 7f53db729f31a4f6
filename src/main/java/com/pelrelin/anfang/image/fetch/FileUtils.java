/*
 * Helpers for the cache folder and the cache key names, shared by the image caches.
 */
package com.pelrelin.anfang.image.fetch;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {
    private static File cacheRoot;

    public static File getCacheDir(Context context, String name) {
        // Stores the app's cache root as a side effect, and getAvailableSpace reads it from there.
        cacheRoot = context.getCacheDir();
        return new File(cacheRoot, name);
    }

    /** The MD5 of key in hex: a file name that any key maps to. */
    public static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            // Pads to 32 hex digits, so a digest that starts with zero bytes still gives a name of
            // fixed length.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /** Free bytes where the caches live. */
    public static long getAvailableSpace() {
        // Returns 0 until getCacheDir has been called once.
        return cacheRoot == null ? 0 : cacheRoot.getUsableSpace();
    }
}
