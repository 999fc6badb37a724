package com.zallavik.mall.system.data.model;

/**
 * 三个字符串，如城市的代码、名称和时间线。
 */
public final class StringTriple {
	public String first;
	public String second;
	public String third;
}
