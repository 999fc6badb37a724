package com.zallavik.mall.system.data.model;

/**
 * 五个字符串。
 */
public final class StringQuintuple {
	public String first;
	public String second;
	public String third;
	public String fourth;
	public String fifth;
}
