package com.zallavik.mall.system.wheel;

/**
 * Wheel view adapter interface.
 *
 * 由NumericWheelAdapter实现
 */
public interface WheelViewAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * 根据INDEX 获取item.
	 * index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);	
	
	/**
	 * 文本最大长度.
	 *
	 * @return the maximum length of text in the wheel
	 */
	int getMaxTextLength();
}
