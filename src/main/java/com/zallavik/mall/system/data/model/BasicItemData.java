/*
 * Plain holder for one settings row's text, drawables, colors and sizes. Only title and icon have
 * setters, so every other field keeps its default: null for text and drawables, 0 for the ints.
 */
package com.zallavik.mall.system.data.model;

import android.graphics.drawable.Drawable;

/**
 * 设置列表一行的数据。颜色和字号为 0 表示不设置。
 */
public final class BasicItemData {
	private String title;
	private String subtitle;
	private Drawable icon;
	private Drawable arrowIcon;
	private Drawable background;
	/**
	 * Because 0 means unset, a fully transparent black color value cannot be requested through
	 * this field.
	 */
	private int titleColor;
	private int subtitleColor;
	private int titleSize;
	private int subtitleSize;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public Drawable getArrowIcon() {
		return arrowIcon;
	}

	public Drawable getBackground() {
		return background;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public int getSubtitleColor() {
		return subtitleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public int getSubtitleSize() {
		return subtitleSize;
	}
}
