package com.melridex.mbsmap;

/**
 * Holds the one shared {@link NetworkHelper}.
 */
final class AppHolder {
	static final NetworkHelper instance = new NetworkHelper((byte) 0);
}
