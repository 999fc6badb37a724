/*
 * Selects a LabelAdapter row on click and sends its names entry to the adapter's listener.
 */
package com.zallavik.mall.system.adapter;

import android.view.View;

/**
 * Click on the Stores's name has refresh results
 * 
 */
final class LabelRowClickListener implements View.OnClickListener {

	final LabelAdapter adapter;
	/** Stores ID */
	private final int position;

	LabelRowClickListener(LabelAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {

		// Select and refresh first, then report the newly selected name with a null key.
		adapter.selectedIndex = position;
		adapter.notifyDataSetChanged();
		
		// The listener is read when clicked, so a listener assigned after binding is still
		// notified.
		if (adapter.listener != null) {
			adapter.listener.onItemSelected(adapter.names[adapter.selectedIndex], null);
		}
	}

}
