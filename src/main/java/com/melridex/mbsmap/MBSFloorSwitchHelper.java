/*
 * The index counts from 0 in the mall's floor list.
 */
package com.melridex.mbsmap;

/**
 * Switches the map to a floor, given its index in the mall's floor list.
 */
public interface MBSFloorSwitchHelper {
	void switchToSpecialFloor(int index);
}
