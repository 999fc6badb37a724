/*
 * Click handler for a LabelAdapter row that first highlights the row. Then, depending on
 * connectivity and the shop's shopRecommendUrl, it opens CampaignWebviewActivity, shows a long
 * toast, or asks the adapter for its network error dialog. The shop is held by reference from
 * construction, so later changes to that object are seen, but a replaced list entry is not.
 */
package com.zallavik.mall.system.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zallavik.mall.system.AppConstants;
import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.ui.CampaignWebviewActivity;
import com.zallavik.mall.system.util.CommonUtils;

/**
 * Opens the campaign page of the selected row's shop
 * 
 */
final class LabelCampaignClickListener implements View.OnClickListener {

	final LabelAdapter adapter;
	/** Stores ID */
	private final int position;
	/** Shop shown in this row */
	private final ShopInfo groupOrQuickyBuy;

	LabelCampaignClickListener(LabelAdapter adapter, int position,
			ShopInfo groupOrQuickyBuy) {
		this.adapter = adapter;
		this.position = position;
		this.groupOrQuickyBuy = groupOrQuickyBuy;
	}

	@Override
	public final void onClick(final View view) {
		
		// The row is selected even when no page opens.
		adapter.selectedIndex = position;
		adapter.notifyDataSetChanged();
		
		Intent intent = null;
		// Network is checked before the campaign id. Without a connection only the error dialog
		// shows.
		if (CommonUtils.isNetworkAvailable(adapter.context)) {
			// An empty campaign id or "0" means there is no campaign page, so a toast is shown
			// instead. Otherwise the page URL is baseUrl followed by the id.
			if (!TextUtils.isEmpty(groupOrQuickyBuy.shopRecommendUrl) && !"0".equals(groupOrQuickyBuy.shopRecommendUrl)) {
				intent = new Intent();
				intent.setClass(adapter.context,
						CampaignWebviewActivity.class);
				// For example, if shopRecommendUrl is 42, the url extra is baseUrl with 42
				// appended directly, with no separator added.
				intent.putExtra("url",
						AppConstants.ApiUrls.baseUrl + groupOrQuickyBuy.shopRecommendUrl);
				adapter.context.startActivity(intent);
			} else {
				// The toast uses adapter.context and a fixed text, and nothing else happens on
				// this path.
				Toast.makeText(adapter.context, "没有相关信息", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			adapter.showNetworkErrorDialog();
		}
	}
}
