package com.zallavik.mall.system.wheel;

/**
 * Wheel changed listener.当滑动选择文本时发送改变
 */
public interface OnWheelChangedListener {
	/**
	 * Callback.
	 * 
	 * @param newCurrent
	 *            新的当前Item
	 */
	void onChanged(int newCurrent);
}
