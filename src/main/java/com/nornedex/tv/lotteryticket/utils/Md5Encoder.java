/*
 * Hashes text with MD5 and writes it out as hex.
 */
package com.nornedex.tv.lotteryticket.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encoder {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes, 32 characters. A null string (no
	 * ANDROID_ID) gives "".
	 */
	public static String encode(String string) {
		if (string == null) {
			return "";
		}
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// & 0xff turns a negative byte into 0..255 (-1 gives "ff"), and %02x pads 10 to
				// "0a", so every byte gives two characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must support MD5 and UTF-8, so neither exception is expected.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
