/*
 * Both callbacks carry the mall id, so one listener can tell apart the results for different
 * malls.
 */
package com.melridex.mbsmap;

/**
 * Told by {@link SingletonFloorManager} when the floor list of a mall has loaded or failed.
 */
public interface FloorDataUpdatedCallback {
	void onFloorDataUpdateSuccess(String mallId);

	void onFloorDataUpdateFailure(String mallId);
}
