/*
 * Stand-in for the camera SDK's (com.tutk.IOTC) byte helper: IO-control payloads are little-endian.
 */
package com.tutk.IOTC;

public class Packet {
    public static int byteArrayToInt_Little(byte[] b, int from) {
        return (b[from] & 0xff) | (b[from + 1] & 0xff) << 8 | (b[from + 2] & 0xff) << 16
                | (b[from + 3] & 0xff) << 24;
    }

    static void intToByteArray_Little(int value, byte[] b, int at) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }
}
