/*
 * Click handler for one ShopEntryAdapter row that sets the adapter's selection field itself.
 */
package com.zallavik.mall.system.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.zallavik.mall.system.data.model.ShopInfo;

final class GuanClickListener implements OnClickListener {

final ShopEntryAdapter adapter;
private final int position;

GuanClickListener(ShopEntryAdapter adapter, int position) {
  super();
  this.adapter = adapter;
  this.position = position;
}

/**
 * Moves the highlight to this row and repaints. If a listener is set, it reports the row's name
 * with a null promotion type. Without one, only the highlight changes.
 */
public final void onClick(View view) {
  adapter.selectedPosition = position;
  adapter.notifyDataSetChanged();
  if (adapter.listener != null) {
    // The name comes through the just-set selectedPosition, so it is this row's. Every entries
    // element must be a ShopInfo, or the cast throws.
    adapter.listener.onEntrySelected(((ShopInfo) adapter.entries
        .get(adapter.selectedPosition)).shopName, null);
  }
}
}
