/*
 * Handles a tap on a shop row's jian icon: it highlights the row, then opens
 * CampaignWebviewActivity on the shop's recommend page, shows a toast when the shop has no such
 * page, or shows the adapter's network error dialog when offline.
 */
package com.zallavik.mall.system.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.zallavik.mall.system.AppConstants;
import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.ui.CampaignWebviewActivity;
import com.zallavik.mall.system.util.CommonUtils;

final class CampaignClickListener
    implements OnClickListener
{

    final ShopEntryAdapter adapter;
    private final ShopInfo entry;
    private final int position;

    CampaignClickListener(ShopEntryAdapter adapter, int position, ShopInfo entry)
    {
        super();
        this.adapter = adapter;
        this.position = position;
        this.entry = entry;
    }

    public final void onClick(View view)
    {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        if (CommonUtils.isNetworkAvailable(adapter.context))
        {
            // A null, empty or "0" shopRecommendUrl means there is no page; TextUtils.isEmpty
            // covers the null case.
            if (!TextUtils.isEmpty(entry.shopRecommendUrl) && !"0".equals(entry.shopRecommendUrl))
            {
                Intent intent = new Intent();
                intent.setClass(adapter.context, CampaignWebviewActivity.class);
                // The URL is plain concatenation with no separator added, so baseUrl "B/" and
                // shopRecommendUrl "p?id=3" give the extra "B/p?id=3".
                intent.putExtra("url", (new StringBuilder(String.valueOf(AppConstants.ApiUrls.baseUrl))).append(entry.shopRecommendUrl).toString());
                adapter.context.startActivity(intent);
            } else
            {
                Toast.makeText(adapter.context, "没有相关信息", Toast.LENGTH_LONG).show();
            }
        } else
        {
            adapter.showNetworkError();
        }
    }
}
