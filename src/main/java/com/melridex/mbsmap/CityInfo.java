/*
 * Creates the shared instance on the first getInstance call and returns that same object on every
 * later call.
 */
package com.melridex.mbsmap;

/**
 * The current city's information; one instance.
 */
public final class CityInfo {
	private static CityInfo instance;

	public static CityInfo getInstance() {
		if (instance == null) {
			instance = new CityInfo();
		}
		return instance;
	}
}
