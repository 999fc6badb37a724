/*
 * Runs MainShopActivity UI updates by message code. Codes 1 and 4 show the shop and finger guides.
 * Codes 2 and 3 set the square and active badges from a "1" or "0" string in msg.obj.
 */
package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MainShopHandler extends Handler {
	final MainShopActivity activity;

	MainShopHandler(MainShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			MainShopActivity.showShopGuide(activity);
			break;
		case 2:
			String newCount = (String) msg.obj;
			// "1" shows the badge unless that section was already clicked, "0" hides it, and any
			// other value leaves it as it is.
			if ("1".equals(newCount)) {
				if (activity.squareClicked) {
					activity.squareBadge.setVisibility(View.GONE);
				} else {
					activity.squareBadge.setVisibility(View.VISIBLE);
				}
			} else if ("0".equals(newCount)) {
				activity.squareBadge.setVisibility(View.GONE);
			}
			break;
		case 3:
			String result = (String) msg.obj;
			if ("1".equals(result)) {
				if (activity.activeClicked) {
					activity.activeBadge.setVisibility(View.GONE);
				} else {
					activity.activeBadge.setVisibility(View.VISIBLE);
				}
			} else if ("0".equals(result)) {
				activity.activeBadge.setVisibility(View.GONE);
			}
			break;
		case 4:
			MainShopActivity.showFingerGuide(activity);
			break;
		default:
			break;
		}
	}
}
