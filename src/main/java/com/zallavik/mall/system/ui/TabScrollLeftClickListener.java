package com.zallavik.mall.system.ui;

import android.view.View;
import android.widget.RadioButton;

final class TabScrollLeftClickListener implements View.OnClickListener {
	final MainShopActivity activity;

	TabScrollLeftClickListener(MainShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The step size is one tab: child 0's width, which is child 1's left offset.
		activity.navScrollView.smoothScrollBy(-((RadioButton) activity.navGroup
				.getChildAt(0)).getWidth(), 0);
	}
}
