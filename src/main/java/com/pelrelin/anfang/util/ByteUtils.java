/*
 * Packs up to four bytes big-endian into an int, first byte highest, e.g. {0x01, 0x02} gives
 * 0x01020000.
 */
package com.pelrelin.anfang.util;

/**
 * Byte数组操作类.
 */
public final class ByteUtils {

    /**
     * 4位byte转换成int.
     */
    public static int bytesToInt(byte[] b) {
        int s = 0;
        for (int i = 0; i < b.length; i++) {
            int offset = (3 - i) * 8;
            s += (b[i] & 0xff) << offset;
        }
        return s;
    }

}
