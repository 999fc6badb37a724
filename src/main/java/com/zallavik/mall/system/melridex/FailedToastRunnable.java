/*
 * Runnable that hides the activity's progress bar and then shows a short toast with a fixed
 * failure message.
 */
package com.zallavik.mall.system.melridex;

import android.view.View;
import android.widget.Toast;

final class FailedToastRunnable implements Runnable {
	FailedToastRunnable ( IndoorMapActivity activity ) {
		this.activity = activity;
	}
	
	private final IndoorMapActivity	activity;
	
	@Override
	public final void run() {
		activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(activity, "获取数据失败！", Toast.LENGTH_SHORT).show();
	}
}
