/*
 * Treats null and a zero-length string alike as empty.
 */
package com.jalbemex.common.utils;

public class RMStringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
