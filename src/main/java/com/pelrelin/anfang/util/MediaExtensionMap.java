package com.pelrelin.anfang.util;

import java.util.HashMap;

/**
 * MediaExtensionMap.
 */
final class MediaExtensionMap extends HashMap<String, Integer> {

    /**
     * Default constructor.
     */
    MediaExtensionMap() {
        // Every value is 1, so only key presence matters. Keep the keys in step with the extension
        // arrays in MediaTypes.
        put("mp4", 1);
        put("3gp", 1);
        put("avi", 1);
        put("rmvb", 1);
        put("mpg", 1);
        put("mpeg", 1);
        put("mpe", 1);
        put("mkv", 1);
        put("wmv", 1);
        put("flv", 1);

        put("mp3", 1);
        put("ogg", 1);
        put("aac", 1);
        put("wav", 1);
    }

}
