/*
 * Receives SquareActivity load results and refresh requests. Message 1 ends a load: it refreshes
 * the list for arg1 2 and shows a toast for 3 or 4, then stops loading and saves the refresh time.
 * Message 5 starts a list refresh.
 */
package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;

final class SquareHandler extends Handler {
	final SquareActivity activity;

	SquareHandler(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Every load result clears lastDirection and cancels and clears the timer if one exists.
			activity.lastDirection = "";
			if (activity.timer != null) {
				activity.timer.cancel();
				activity.timer.purge();
				SquareActivity.clearTimer(activity);
			}
			// 刷新列表
			final int loadingResult = msg.arg1;
			if (loadingResult == 2) {
				// The refresh is posted through runOnUiThread as SquareRefreshRunnable, which
				// reads the activity back through this handler.
				activity.runOnUiThread(new SquareRefreshRunnable(this));
			} else if (loadingResult == 3) {
				activity.showToast("请求数据失败!");
			} else if (loadingResult == 4) {
				activity.showToast("没啦，已经都看完啦");
			}
			// These two steps run for every arg1 value, including values with no branch above.
			SquareActivity.stopListLoading(activity);
			SquareActivity.saveRefreshTime(activity);
			break;
		case 5:
			activity.messageList.startRefresh();
			break;
		default:
			break;
		}
	}
}
