/*
 * Pairs a row's BasicItemData with the FrameLayout that shows it. enabled starts true and has no
 * setter here, so isEnabled always returns true.
 */
package com.zallavik.mall.system.data.model;

import android.widget.FrameLayout;

/**
 * 设置列表的一行：数据和显示它的视图。
 */
public final class SettingRow {
	private BasicItemData data;
	private FrameLayout container;
	private boolean enabled = true;

	public void setData(BasicItemData data) {
		this.data = data;
	}

	public BasicItemData getData() {
		return data;
	}

	public void setContainer(FrameLayout container) {
		this.container = container;
	}

	public FrameLayout getContainer() {
		return container;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
