/*
 * Lists MarketInfo items by their market name, one search_item row each, reusing row views through
 * a holder kept in each view's tag.
 */
package com.zallavik.mall.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.model.MarketInfo;

import java.util.List;

public final class SearchResultAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private List items;

  public SearchResultAdapter(Context context, List list) {
    inflater = LayoutInflater.from(context);
    // The caller's list is kept by reference, so clearItems empties that same list, and changes
    // the caller makes to it appear after notifyDataSetChanged.
    items = list;
  }

  public final void clearItems() {
    if (items != null) {
      items.clear();
      notifyDataSetChanged();
      return;
    }
    return;
  }

  public final int getCount() {
    return items.size();
  }

  public final Object getItem(int position) {
    return items.get(position);
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View view, ViewGroup parent) {
    SearchItemHolder holder;
    if (view == null) {

      holder = new SearchItemHolder();
      view = inflater.inflate(R.layout.search_item, parent, false);
      holder.label = (TextView) view.findViewById(R.id.textview);
      view.setTag(holder);
    } else {
      // A recycled view comes from this method, so its tag is already a SearchItemHolder.
      holder = (SearchItemHolder) view.getTag();
    }

    // Every element must be a MarketInfo, or this cast throws ClassCastException.
    MarketInfo market = (MarketInfo) items.get(position);
    holder.label.setText(market.marketName);
    return view;
  }

  private final class SearchItemHolder {
    public TextView label;
  }
}
