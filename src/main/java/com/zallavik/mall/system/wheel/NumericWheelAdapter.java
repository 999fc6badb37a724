package com.zallavik.mall.system.wheel;

/**
 * Numeric Wheel adapter.
 */
public final class NumericWheelAdapter implements WheelViewAdapter {

	/** 默认最大值 */
	private static final int DEFAULT_MAX_VALUE = 9;

	/** 默认最小值 */
	private static final int DEFAULT_MIN_VALUE = 0;

	/** 最小值域 */
	private int minValue;

	/** The maxValue value. */
	private int maxValue;

	/** Item格式 */
	private String format;

	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = null;
	}

	/**
	 * 获取Item Index对应的内容.
	 * index
	 *            the item index
	 * @return the item value
	 */
	@Override
	public String getItem(int index) {
		// value is minValue + index, e.g. min 5 and index 3 give "8". Indices out of range return
		// null.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			if (format != null) {
				return String.format(format, value);
			}
			return Integer.toString(value);
		}
		return null;
	}

	/**
	 * 返回Adapter记录的数量
	 * 
	 * @return the items count
	 */
	@Override
	public int getItemsCount() {
		// The range is inclusive: 0 to 9 gives 10 items.
		return maxValue - minValue + 1;
	}

	/**
	 * Gets maximum item length.
	 * 
	 * @return the maximum text length
	 * 控制Item内容的长度，实际参考　View的宽度　＝ item宽度＋label宽度
	 */
	@Override
	public int getMaxTextLength() {
		// Digits of the larger magnitude, plus one for a minus sign. E.g. -12 to 5 gives 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}

}
