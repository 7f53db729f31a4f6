/*
 * Returns the lowercase 32-character hex MD5 of a string, or "" when no MD5 digest is available.
 */
package com.pelrelin.anfang.account.session;

import java.security.MessageDigest;

public final class Md5Util {
	public static String md5(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] array = str.toCharArray();
		byte[] byteArray = new byte[array.length];
		for (int i = 0; i < array.length; i++) {
			// Keeps only the low 8 bits of each char, so text outside Latin-1 hashes differently
			// from its UTF-8 bytes.
			byteArray[i] = (byte) array[i];
		}
		byte[] md5Bytes = messageDigest.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads single hex digits: byte 0x0a becomes "0a", not "a", which keeps the output at
			// two characters per byte.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
