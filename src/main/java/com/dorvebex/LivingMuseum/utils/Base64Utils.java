/*
 * Base64-encodes a string's UTF-8 bytes; NO_WRAP keeps the whole result on one line with no line
 * breaks.
 */
package com.dorvebex.LivingMuseum.utils;

import android.util.Base64;

/**
 * Class  Name:Base64Utils  Base64编码
 * 
 */
public class Base64Utils {

	/**
	 * 字符串按UTF-8编码后做Base64
	 */
	public static String encodeBase64String(String str) throws Exception {
		return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
