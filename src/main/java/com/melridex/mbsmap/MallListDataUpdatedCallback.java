/*
 * MallListResponseListener calls onMallListDataUpdate with true only when a fetched list parsed,
 * and with false otherwise.
 */
package com.melridex.mbsmap;

/**
 * Told by {@link MallListManager} when the mall list of a city has loaded or failed. Listeners
 * whose getClassTag values are equal may replace each other on registration.
 */
public interface MallListDataUpdatedCallback {
	int getClassTag();

	void onMallListDataUpdate(boolean success);
}
