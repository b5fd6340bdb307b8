/*
 * Checks for a null or zero-length string; a string of spaces counts as not empty.
 */
package com.dorvebex.LivingMuseum.utils;

/**
 * Class  Name:StringUtils
 * 
 */
public class StringUtils {

	/**
	 * null或""时返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
