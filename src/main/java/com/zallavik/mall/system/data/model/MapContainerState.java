package com.zallavik.mall.system.data.model;

import android.widget.FrameLayout;

/**
 * 设置列表的一行：数据和显示它的视图。
 */
public final class MapContainerState {
	private BasicItemData callback;
	private FrameLayout container;
	private boolean enabled = true;

	public void setCallback(BasicItemData callback) {
		this.callback = callback;
	}

	public BasicItemData getCallback() {
		return callback;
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
