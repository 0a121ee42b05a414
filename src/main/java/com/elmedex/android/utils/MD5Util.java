/*
 * Hashes text as UTF-8 and returns the digest as lowercase hex; hex serves both algorithms.
 */
package com.elmedex.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/** 32位小写MD5 */
	public static String toMD5_32(String text) {
		return hex("MD5", text);
	}

	/** 64位小写SHA-256 */
	public static String toSHA256(String text) {
		return hex("SHA-256", text);
	}

	private static String hex(String algorithm, String text) {
		try {
			// MD5 gives 16 bytes and SHA-256 gives 32, so the hex strings are 32 and 64 characters
			// long.
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a signed byte into 0..255 and %02x pads to two digits: byte −1
				// becomes "ff" and byte 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5 and SHA-256, so this would only fire for
			// an unknown name.
			throw new RuntimeException(e);
		}
	}
}
