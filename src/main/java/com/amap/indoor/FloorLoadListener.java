/*
 * Callback for the outcome of a floor load; the floor number may be null.
 */
package com.amap.indoor;

/**
 * 楼层数据加载事件
 */
public interface FloorLoadListener {

	public void onFloorLoaded(boolean isLoadSuccess, Integer floorNumber);
}
