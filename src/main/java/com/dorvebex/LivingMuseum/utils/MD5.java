/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters through
 * MD5Util.toHex.
 */
package com.dorvebex.LivingMuseum.utils;

import java.security.MessageDigest;

/**
 * Class  Name:MD5  字符串MD5
 * 
 */
public class MD5 {

	/**
	 * 返回字符串(UTF-8)的MD5，小写十六进制
	 */
	public static String digest(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return MD5Util.toHex(md.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			// Any failure, including a null argument, is rethrown unchecked, so callers need no
			// try block.
			throw new RuntimeException(e);
		}
	}
}
