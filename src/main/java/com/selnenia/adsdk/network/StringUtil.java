/*
 * Checks for null-or-empty strings; text made only of whitespace counts as non-empty.
 */
package com.selnenia.adsdk.network;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean bothNotEmpty(String a, String b) {
		return !isEmpty(a) && !isEmpty(b);
	}
}
