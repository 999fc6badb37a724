package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.view.View;

import com.zallavik.mall.system.database.item.DiscountItem;

final class DiscountItemClickListener implements View.OnClickListener {
	@SuppressWarnings("hiding")
	final DiscountActivity.DiscountAdapter holder;
	private final DiscountItem item;

	DiscountItemClickListener(final DiscountActivity.DiscountAdapter holder, final DiscountItem item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public final void onClick(final View v) {
		// Opens the item's url in CampaignWebviewActivity under a fixed title. holder.context
		// supplies the intent's package and starts it.
		final Intent intent = new Intent();
		intent.setClass(holder.context, CampaignWebviewActivity.class);
		intent.putExtra("url", item.url);
		intent.putExtra("title", "天天逛");
		holder.context.startActivity(intent);
	}
}
