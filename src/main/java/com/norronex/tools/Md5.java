package com.norronex.tools;

import java.security.MessageDigest;

/**
 * The MD5 digest that the app sends instead of a password.
 */
public class Md5 {

	/** 32 lower-case hex digits of the MD5 of text's UTF-8 bytes. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// every Java platform has MD5 and UTF-8
			throw new RuntimeException(e);
		}
	}
}
