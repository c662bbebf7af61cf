package com.solravo.sdk.util;

import android.util.Base64;

public class Base64Utils {

	public static char[] encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
	}

	/**
	 * Throws IllegalArgumentException when the chars are not Base64.
	 */
	public static byte[] decode(char[] data) {
		return Base64.decode(new String(data), Base64.NO_WRAP);
	}
}
