/*
 * Click listener that finishes the IndoorMapActivity it was built with, whichever view was
 * clicked.
 */
package com.zallavik.mall.system.melridex;

import android.view.View;

final class ActivityFinishListener implements View.OnClickListener{
	ActivityFinishListener ( IndoorMapActivity activity) {
		this.activity = activity;
	}
	
	final IndoorMapActivity	activity;

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
