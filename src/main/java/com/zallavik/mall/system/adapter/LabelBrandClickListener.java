/*
 * Click handler for a LabelAdapter row that highlights the row and then opens
 * CompareCostSearchActivity with that row's entry from names.
 */
package com.zallavik.mall.system.adapter;

import android.content.Intent;
import android.view.View;

import com.zallavik.mall.system.ui.CompareCostSearchActivity;

/**
 * Opens the price comparison search for the selected row's name
 * 
 */
final class LabelBrandClickListener implements View.OnClickListener {

	final LabelAdapter adapter;
	/** Stores ID */
	private final int position;

	LabelBrandClickListener(LabelAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		
		// Select first and refresh so the row is highlighted before the next screen opens.
		adapter.selectedIndex = position;
		adapter.notifyDataSetChanged();
		
		// The intent is explicit and indexes names by position rather than selectedIndex. Both
		// hold the same value at this point.
		Intent ai = new Intent();
		// The comparison search receives the decrypted name under the "brand" extra.
		ai.putExtra("brand", adapter.names[position]);
		ai.setClass(adapter.context,
				CompareCostSearchActivity.class);
		adapter.context.startActivity(ai);
	}

}
