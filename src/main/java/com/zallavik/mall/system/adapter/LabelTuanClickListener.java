/*
 * Highlights a LabelAdapter row on click and reports its names entry with a non-null key, where
 * the sibling row listeners pass null.
 */
package com.zallavik.mall.system.adapter;

import android.view.View;

/**
 * Group selection
 * 
 */
final class LabelTuanClickListener implements View.OnClickListener {
	
	final LabelAdapter adapter;
	/** Stores ID */
	private final int position;
	
	LabelTuanClickListener(LabelAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(final View view) {
				
		// Select and refresh first, then report the name with key "1", the same value as typeCodeTuan.
		adapter.selectedIndex = position;
		adapter.notifyDataSetChanged();
		
		// When no listener is set, only the highlight and repaint happen.
		if (adapter.listener != null) {
			adapter.listener.onItemSelected(adapter.names[adapter.selectedIndex], "1");
		}
	}
	
}
