/*
 * On any list item click, hides the soft keyboard of the focused view, if there is one, and then
 * fires the search start button as if it were tapped.
 */
package com.zallavik.mall.system.ui;

import android.view.View;
import android.widget.AdapterView;

final class MainShopItemClickListener implements AdapterView.OnItemClickListener {
	final MainShopActivity activity;

	MainShopItemClickListener(MainShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.getCurrentFocus() != null) {
			activity.hideKeyboard(
					activity.getCurrentFocus().getWindowToken());
		}
		activity.searchStartButton.performClick();
	}
}
