/*
 * Hashes a string with MD5 over its Constants.ENCODING bytes and returns HexUtils' rendering. It
 * returns null for null input or on any exception.
 */
package com.solravo.sdk.util;

import com.solravo.sdk.ads.Constants;

import java.security.MessageDigest;

public class Md5Utils {
	/**
	 * 获取字符串md5值
	 */
	public static String md5(String text) {
		if (null == text)
			return null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(text.getBytes(Constants.ENCODING));
			return HexUtils.bytesToHex(array);
		} catch (Exception e) {
		}
		return null;
	}
}
