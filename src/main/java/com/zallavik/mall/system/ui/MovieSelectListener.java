/*
 * Opens MovieWebviewActivity when an item in MovieSelectActivity's setting list is picked. It
 * passes keyPoint, cityCode and marketName, and chooses the url extra by matching the item's
 * title.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;

import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.widget.SettingView;

final class MovieSelectListener implements SettingView.OnItemClickListener {
	final MovieSelectActivity activity;

	MovieSelectListener(MovieSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onItemClick(int index) {
		String indexStr = "index=" + index;
		DebugLog.debug();
		final Intent intent = new Intent();
		intent.setClass(activity, MovieWebviewActivity.class);
		intent.putExtra("keyPoint", activity.keyPoint);
		intent.putExtra("cityCode", activity.cityCode);
		intent.putExtra("marketName", activity.marketName);
		// index must be a valid position in items. Only the four known titles set a url, and any
		// other title starts the activity without that extra.
		final String name = activity.items.get(index).getData().getTitle();
		//时光网
		if ("时光网".equals(name)) {
			intent.putExtra("url", activity.mtimeUrl);
		}
		//淘宝电影
		else if ("淘宝电影".equals(name)) {
			intent.putExtra("url", activity.taobaoUrl);
		}
		//猫眼电影
		else if ("猫眼电影".equals(name)) {
			intent.putExtra("url", activity.maoyanUrl);
		}
		//格瓦拉电影
		else if ("格瓦拉电影".equals(name)) {
			intent.putExtra("url", activity.gewaraUrl);
		}
		activity.startActivity(intent);
	}
}
