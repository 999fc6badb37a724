package com.amap.indoor;

/**
 * 楼层控件事件监听器
 */
public interface FloorViewListener {

	/**
	 * Both flags arrive in one call, so implementers update both states together.
	 */
	public void onEnabledChanged(boolean leftEnable, boolean rightEnable);

	public void onActiveChanged(boolean isFlowerInBuilding);

	public void onFloorSelected(int value);

	public void onReset();
}
