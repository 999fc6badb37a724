/*
 * Adapter observer that resets the pinned section header of a PinnedSectionListView whenever the
 * data changes or becomes invalid.
 */
package com.zallavik.mall.system.widget;

import android.database.DataSetObserver;

final class PinnedDataObserver extends DataSetObserver {
	final PinnedSectionListView view;
	
	PinnedDataObserver(PinnedSectionListView view) {
		this.view = view;
	}

	@Override
	public final void onChanged() {
		view.resetHeader();
	}
	
	@Override
	public final void onInvalidated() {
		view.resetHeader();
	}	
}
