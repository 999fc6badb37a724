/*
 * Empties the activity's edit field whenever the attached view is clicked.
 */
package com.zallavik.mall.system.ui;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
	final SendSquareActivity activity;

	ClearTextClickListener(SendSquareActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		activity.edit.setText("");
	}
}
