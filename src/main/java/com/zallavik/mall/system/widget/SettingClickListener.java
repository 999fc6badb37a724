/*
 * Click handler bound to one row index of a SettingView; a click reports that fixed index to the
 * view's item listener, if one is set.
 */
package com.zallavik.mall.system.widget;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {
	private final int position;

	final SettingView view;

	SettingClickListener(SettingView view, int position) {
		this.view = view;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (view.itemClickListener != null) {
			view.itemClickListener.onItemClick(this.position);
		}
	}
}
