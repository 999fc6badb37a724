/*
 * Row click handler that paints the clicked view's name text with the shop selector colour from
 * the adapter's context, then asks the adapter to rebind its visible rows.
 */
package com.zallavik.mall.system.adapter;

import android.view.View;
import android.widget.TextView;

import com.zallavik.mall.system.R;

/**
 * Selected background color
 * 
 */
final class HighlightClickListener implements View.OnClickListener {

	final LabelAdapter adapter;

	HighlightClickListener(LabelAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view must contain the R.id.name TextView, as a row inflated by LabelAdapter
		// does.
		TextView tv = (TextView)view.findViewById(R.id.name);
		tv.setBackgroundColor(adapter.context.getResources().getColor(R.color.shop_selector));
		adapter.notifyDataSetChanged();
	}

}
