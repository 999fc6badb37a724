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
		// The step size is child 1's left offset, so child 1 must exist or this throws.
		activity.navScrollView.smoothScrollBy(-((RadioButton) activity.navGroup
				.getChildAt(1)).getLeft(), 0);
	}
}
