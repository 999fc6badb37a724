/*
 * Decompresses src into dst through MapUtils.writeToFile and turns any exception, from a missing
 * source to bad gzip data, into false.
 */
package com.melridex.mbsmap;

import java.io.FileInputStream;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks a downloaded map file (gzip) into a plain file.
 */
final class GzipUnpacker {
	static boolean unpack(String src, String dst) {
		try {
			MapUtils.writeToFile(dst, new GZIPInputStream(new FileInputStream(src)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
