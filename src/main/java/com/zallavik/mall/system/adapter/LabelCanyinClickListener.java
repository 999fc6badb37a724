/*
 * Highlights a LabelAdapter row on click and reports its names entry to the listener.
 */
package com.zallavik.mall.system.adapter;

import android.view.View;

/**
 * Selects the row and notifies the listener
 * 
 */
final class LabelCanyinClickListener implements View.OnClickListener {

	final LabelAdapter adapter;
	/** Stores ID */
	private final int position;

	LabelCanyinClickListener(LabelAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(final View view) {

		// Select and refresh first, then report the newly selected name with a null key.
		adapter.selectedIndex = position;
		adapter.notifyDataSetChanged();
		
		// The listener is read at click time, so a listener set after the row was bound still gets
		// the call.
		if (adapter.listener != null) {
			adapter.listener.onItemSelected(adapter.names[adapter.selectedIndex], null);
		}
	}
}
