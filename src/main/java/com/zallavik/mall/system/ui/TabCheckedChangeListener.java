/*
 * Switches MainShopActivity's category tab when the nav radio group's selection changes. checkedId
 * is used directly as a child index, and an id with no child at that index does nothing. For a
 * valid tab it builds the indicator animation, scrolls the strip, loads that category into
 * shopListView and highlights the checked button.
 */
package com.zallavik.mall.system.ui;

import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.DebugLog;

final class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	final MainShopActivity activity;

	TabCheckedChangeListener(MainShopActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onCheckedChanged(RadioGroup group, int checkedId) {
		String checkedLog = "checkedId=" + checkedId;
		DebugLog.debug();
		if (null != activity.navGroup.getChildAt(checkedId)) {
			// The animation moves along x only, from the stored currentTabLeft to the new button's
			// left. fillAfter keeps the end position.
			TranslateAnimation animation = new TranslateAnimation(
					activity.currentTabLeft,
					((RadioButton) activity.navGroup.getChildAt(checkedId))
							.getLeft(), 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true);
			// Stored after the animation is built, so the next change animates from this tab's
			// left edge.
			activity.currentTabLeft = ((RadioButton) activity.navGroup.getChildAt(checkedId)).getLeft();
			// From tab 2 on, the checked tab is scrolled to child 2's position, e.g. lefts 300 and
			// 200 give x 100; tabs 0 and 1 scroll to the start.
			int startX = 0;
			if (checkedId > 1) {
				startX = ((RadioButton) activity.navGroup.getChildAt(checkedId)).getLeft()
						- ((RadioButton) activity.navGroup.getChildAt(2)).getLeft();
			}
			activity.navScrollView.smoothScrollTo(startX, 0);

			activity.shopListView.loadItem(checkedId);

			// Only the checked button gets a white background; every other button has its
			// background removed.
			for (int j = 0; j < activity.navGroup.getChildCount(); j++) {
				RadioButton button = ((RadioButton) activity.navGroup.getChildAt(j));
				if (j == checkedId) {
					button.setBackgroundColor(activity.getResources().getColor(R.color.white));
				} else {
					button.setBackgroundDrawable(null);
				}
			}
		}
	}
}
