/*
 * Computes the MD5 of a file's contents by streaming it in 8 KB blocks, and holds the hex
 * formatter that MD5 also uses.
 */
package com.dorvebex.LivingMuseum.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class  Name:MD5Util  文件MD5
 * 
 */
public class MD5Util {

	/**
	 * 返回文件内容的MD5，小写十六进制
	 */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// A missing algorithm is reported as IOException, so the method declares only one
			// checked exception.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return toHex(md.digest());
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff maps the signed byte to 0 to 255, so byte -1 becomes "ff", and
			// %02x pads 10 to "0a", which keeps every byte at two characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
