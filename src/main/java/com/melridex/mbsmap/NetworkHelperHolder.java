/*
 * The class loader creates the instance once, on first access, with no explicit locking.
 */
package com.melridex.mbsmap;

/**
 * Holds the one shared {@link NetworkHelper}.
 */
final class NetworkHelperHolder {
	static final NetworkHelper instance = new NetworkHelper((byte) 0);
}
