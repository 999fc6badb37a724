/*
 * Callbacks from a floor control: zoom button states, activation, floor selection and reset.
 */
package com.amap.indoor;

/**
 * 楼层控件事件监听器
 */
public interface FloorViewListener {

	public void onEnabledChanged(boolean zoomInEnabled, boolean zoomOutEnabled);

	public void onActiveChanged(boolean active);

	public void onFloorSelected(int value);

	public void onReset();
}
