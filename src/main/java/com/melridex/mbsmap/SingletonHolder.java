/*
 * The class loader creates INSTANCE once, on first use of this holder, with no explicit locking.
 */
package com.melridex.mbsmap;

/**
 * Holds the one shared {@link SingletonFloorManager}.
 */
final class SingletonHolder {
	static final SingletonFloorManager INSTANCE = new SingletonFloorManager();
}
