package com.solravo.sdk.util;

import java.util.Random;

public final class StringUtils {
	private static Random random = new Random();
	/**
	 * Digits appear twice in this table, so each digit is drawn more often than any single letter.
	 */
	private static char[] randomChars = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	/**
	 * 随机出指定个数位的字符串
	 */
	public static String randomString(int num) {
		// A count below 1 gives null, not an empty string.
		if (num < 1)
			return null;

		char[] randBuffer = new char[num];

		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = randomChars[random.nextInt(randomChars.length)];
		}
		return new String(randBuffer);
	}

	/**
	 * 判断是否为空内容
	 */
	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0 || "".equals(str)) {
			return true;
		} else {
			return false;
		}
	}

	public static String formatSize(long size) {
		// Below 1 MB the result is in K, otherwise in M, rounded to one decimal. For example,
		// 512 gives "0.5K", 50,000 gives "48.8K" and 1,572,864 gives "1.5M".
		if (size < 1024 * 1024) {
			return String.valueOf(Math.round(size / 1024f * 10) / 10f) + "K";
		} else {
			return String.valueOf(Math.round(size / 1024f / 1024 * 10) / 10f) + "M";
		}
	}

	public static long parseLong(String data) {
		long result = 0;
		try {
			// Null and non-numeric input both throw NumberFormatException here, so both give 0.
			result = Long.parseLong(data);
		} catch (NumberFormatException e) {
			result = 0;
		}
		return result;
	}

}
