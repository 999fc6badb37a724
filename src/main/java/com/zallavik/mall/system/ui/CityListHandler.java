/*
 * Handles message what 1, sent when the city query ends. It hides the progress bar, which lets
 * list clicks through again. For arg1 2 it saves activity.selectedCity as the current city and
 * opens the location screen; for arg1 3 it shows a failure toast.
 */
package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zallavik.mall.system.util.DebugLog;

final class CityListHandler extends Handler {
	@SuppressWarnings("hiding")
	final CityListActivity activity;

	CityListHandler(final CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:// 查询结束
			activity.progressBar.setVisibility(View.GONE);

			if (msg.arg1 == 2) {
				DebugLog.log();
				activity.preferences.setCurrentCity(activity.selectedCity);
				CityListActivity.startLocationActivity(activity);
			} else if (msg.arg1 == 3) {
				DebugLog.log();
				Toast.makeText(activity, "初始化数据失败", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
