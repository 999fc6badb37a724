/*
 * Drives the guide screen from messages. Code 1 starts the animation for page arg1, and code 2
 * scrolls the pager to page arg1. Code 3 records the logo-animation preference, opens
 * LocationFragmentActivity and finishes the guide activity.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class GuideHandler extends Handler {
	final GuideActivity activity;

	GuideHandler(GuideActivity activity) {
		this.activity = activity;
	}

	/**
	 * Subclasses must implement this to receive messages.
	 * 
	 * @param msg
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 播放指定页面的动画
			activity.startPageAnimation(msg.arg1);
			break;
		case 2:
			// 显示下一个消息
			activity.pager.scrollToPage(msg.arg1);
			break;
		case 3:
			// 清除引导页面部分资源
			activity.preferences.setLogoAnimation();
			// 开启主页面
			Intent startMainActivity = new Intent();
			startMainActivity.setClass(activity, LocationFragmentActivity.class);
			activity.startActivity(startMainActivity);
			activity.finish();
			break;
		default:
			break;
		}
	}
}
