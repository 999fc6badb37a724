/*
 * Handles the end of a discount query and the first refresh on the UI thread. What 1 clears the
 * current direction and cancels any pending timeout timer. It then posts a list refresh for arg1
 * 2, or shows a toast for a failure (3) or for the end of the data (4). What 5 starts the list's
 * first refresh.
 */
package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;

final class DiscountHandler extends Handler {
	@SuppressWarnings("hiding")
	final DiscountActivity activity;

	DiscountHandler(final DiscountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:// 查询结束以后
			activity.currentDirection = "";

			if (activity.timeoutTimer != null) {
				activity.timeoutTimer.cancel();
				activity.timeoutTimer.purge();
				DiscountActivity.clearTimeoutTimer(activity);
			}

			if (msg.arg1 == 2) {
				activity.runOnUiThread(new DiscountRefreshTask(this));
			} else if (msg.arg1 == 3) {
				activity.showToast("请求数据失败!");
			} else if (msg.arg1 == 4) {
				activity.showToast("没啦，已经都看完啦");
			}

			// Loading is stopped and the refresh time saved for every arg1.
			DiscountActivity.stopListLoading(activity);
			DiscountActivity.saveRefreshTime(activity);
			break;
		case 5://打开界面后开始第一次刷新
			activity.listView.startRefresh();
			break;
		default:
			break;
		}
	}
}
