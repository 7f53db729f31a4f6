/*
 * Holds audio and video extension lists and replaces MIME types that are missing or generic with
 * an audio or video type chosen from the file's extension.
 */
package com.pelrelin.anfang.util;

import java.util.Map;

/**
 * MediaTypes.
 */
public final class MediaTypes {

    /**
     * Each key maps to 1, and keys are lowercase, so lookups are case-sensitive.
     */
    public static final Map extensionMap = new MediaExtensionMap();

    public static final String[] audioExtensions =
    {"mp3", "ogg", "aac", "wav" };

    public static final String[] videoExtensions
    = {"mp4", "3gp", "mpeg", "mpe", "mpg", "mkv", "wmv", "flv", "avi", "rmvb" };

    /**
     * fixMimeType.
     * @param type String
     * @param fileName String
     * @return String
     */
    public static String fixMimeType(String type, String fileName) {
        // A null type, or one containing application or aac, becomes audio/mp3 or video/mp4 when
        // fileName matches a listed extension; other types and non-matching names come back
        // unchanged, possibly still null.
        if (type == null) {
            if (containsIgnoreCase(audioExtensions, fileName)) {
                type = "audio/mp3";
            } else if (containsIgnoreCase(videoExtensions, fileName)) {
                type = "video/mp4";
            }
        } else if (type != null && (type.contains("application") || type.contains("aac"))) {
            if (containsIgnoreCase(audioExtensions, fileName)) {
                type = "audio/mp3";
            } else if (containsIgnoreCase(videoExtensions, fileName)) {
                type = "video/mp4";
            }
        }
        return type;
    }

    /**
     * containsIgnoreCase.
     * @param arr String[]
     * @param str String
     * @return boolean
     */
    private static boolean containsIgnoreCase(String[] arr, String str) {
        // The string is compared whole, ignoring case, so only a bare extension such as MP3
        // matches, not clip.mp3.
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }

}
