/*
 * Applies load results to GroupPurchaseActivity's views on the handler's thread, chosen by
 * msg.what. Code 1 picks the ViewFlipper page from arg1. Code 5 reveals the recommend and review
 * buttons from arg1 and arg2. Code 6 shows a phone number carried in obj. Code 7 shows the
 * per-capita and category footer from fields the activity already holds.
 */
package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zallavik.mall.system.adapter.GroupPurchaseAdapter;

final class GroupPurchaseHandler extends Handler {
	final GroupPurchaseActivity activity;

	GroupPurchaseHandler(GroupPurchaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Subclasses must implement this to receive messages.
	 * 
	 * @param msg
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Pages used here are 1 for the network-error layout, 2 for the empty-result layout and 3
		// for the product list; any other arg1 leaves the page unchanged.
		if (msg.what == 1) {
			switch (msg.arg1) {
			case 2:
				// 如果有网络连接问题,弹出提示layout
				activity.viewFlipper.setDisplayedChild(1);
				break;
			case 3:
				// 无结果,显示提示layout
				if (TextUtils.isEmpty(activity.recommendUrl)) {
					activity.noDataText.setVisibility(View.GONE);
				}
				activity.viewFlipper.setDisplayedChild(2);
				break;
			case 4:
				// 显示产品列表
				activity.productAdapter = new GroupPurchaseAdapter(
						activity, activity.keyPoint, activity.productList, activity.imageLoader);
				// A new adapter is built for each arg1 == 4 message, so every such message rebinds
				// the list to the activity's current productList.
				activity.listView.setAdapter(activity.productAdapter);
				activity.productAdapter.notifyDataSetChanged();
				activity.viewFlipper.setDisplayedChild(3);
				break;
			default:
				break;
			}
		} else if (msg.what == 5) {
			if (msg.arg1 == 1) {
				// 显示推荐
				activity.recommendButton.setVisibility(View.VISIBLE);
			}
			if (msg.arg2 == 2) {
				// 显示点评
				activity.dianpingButton.setVisibility(View.VISIBLE);
			}
		}else if (msg.what == 6) {
			activity.phoneNumberText.setText((String)msg.obj);
			activity.phoneLayout.setVisibility(View.VISIBLE);
			activity.phoneButton.setVisibility(View.VISIBLE);
		} else if (msg.what == 7) {
			activity.capitaPerLayout.setVisibility(View.VISIBLE);
			
			activity.phoneLayout.setVisibility(View.VISIBLE);
			
			if (!TextUtils.isEmpty(activity.capitaPer)) {
				activity.capitaPerText.setText(activity.capitaPer);
			}
			if (!TextUtils.isEmpty(activity.cookType)) {
				activity.cookTypeText.setText(activity.cookType);
			}
		}
	}
}
