/*
 * Hex-encodes the MD5 digest of a byte array in lowercase.
 */
package com.ck.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * @return 数据的MD5摘要, 小写十六进制
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Writes the high nibble, then the low one, masking each with 0xf so a negative
				// byte doesn't sign-extend. A byte 0xA3 gives "a3", and the 16-byte digest gives
				// 32 characters.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Null when the MD5 algorithm is unavailable.
			return null;
		}
	}
}
