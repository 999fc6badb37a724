/*
 * Returns the MD5 of a string as 32 lowercase hex characters, or an empty string if MD5 is
 * unavailable.
 */
package com.amap.indoor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
	private static MessageDigest digest = null;
	public final static String md5(String str) {
		StringBuffer buf = new StringBuffer();
		if (digest == null) {
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				return "";
			}
		}
		digest.update(str.getBytes());
		byte[] bytes = digest.digest();
		for (int i = 0; i < bytes.length; i++) {
			// A negative byte is formatted as unsigned, so -1 prints as ff, always in two digits.
			buf.append(String.format("%02x", bytes[i]));
		}
		return buf.toString();
	}
}
