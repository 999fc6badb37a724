/*
 * Handles a tap on a shop row's bi icon: it highlights that row in ShopEntryAdapter and opens
 * CompareCostSearchActivity with the row's shop name as the "brand" extra.
 */
package com.zallavik.mall.system.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.ui.CompareCostSearchActivity;

final class BrandClickListener
    implements OnClickListener
{

    final ShopEntryAdapter adapter;
    private final int position;

    BrandClickListener(ShopEntryAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View view)
    {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        Intent intent;
        intent = new Intent();
        // selectedPosition was set to this listener's position just above, so this reads the
        // tapped entry, which the adapter's entries list must still hold.
        intent.putExtra("brand", ((ShopInfo)adapter.entries.get(adapter.selectedPosition)).shopName);
        intent.setClass(adapter.context, CompareCostSearchActivity.class);
        adapter.context.startActivity(intent);
    }
}
