/*
 * Turns bytes into a lower-case hex string.
 */
package com.solravo.sdk.util;

public class HexUtils {
	private static final char[] hexChars = "0123456789abcdef".toCharArray();

	/**
	 * Lower-case hex, two digits a byte.
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift handles negative bytes. For example, byte -1 (0xff) shifts
			// to -1, and & 0x0f makes it 15, giving 'f'.
			out[i * 2] = hexChars[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = hexChars[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
