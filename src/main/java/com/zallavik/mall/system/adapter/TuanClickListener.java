/*
 * Handles a tap on a shop row's tuan icon: it highlights that row and, when a listener is set,
 * reports the shop name with promotion type "1", the same code ShopEntryAdapter treats as tuan.
 */
package com.zallavik.mall.system.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.zallavik.mall.system.data.model.ShopInfo;

final class TuanClickListener implements OnClickListener {

final ShopEntryAdapter adapter;
private final int position;

TuanClickListener(ShopEntryAdapter adapter, int position) {
  super();
  this.adapter = adapter;
  this.position = position;
}

public final void onClick(View view) {
  adapter.selectedPosition = position;
  adapter.notifyDataSetChanged();
  if (adapter.listener != null) {
    adapter.listener.onEntrySelected(((ShopInfo) adapter.entries
        .get(adapter.selectedPosition)).shopName, "1");
  }
}
}
