package com.zallavik.mall.system.ui;

import android.view.View;
import android.widget.RadioButton;

final class TabScrollRightClickListener implements View.OnClickListener {
	final MainShopActivity activity;

	TabScrollRightClickListener(MainShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Mirror of the left button: scrolls right by one tab's width.
		activity.navScrollView.smoothScrollBy(((RadioButton) activity.navGroup
				.getChildAt(0)).getWidth(), 0);
	}
}
