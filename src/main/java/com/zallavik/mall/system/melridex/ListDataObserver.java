/*
 * Keeps a HorizontialListView in step with its adapter: on change it resets under the view's own
 * lock, on invalidation it resets and relayouts, then both redraw.
 */
package com.zallavik.mall.system.melridex;

import android.database.DataSetObserver;

final class ListDataObserver extends DataSetObserver {
	ListDataObserver ( HorizontialListView view ) {
		listView = view;
	}
	
	final HorizontialListView listView;

	@Override
	public final void onChanged() {
		synchronized(listView){
			listView.reset();
		}
		listView.invalidate();
        listView.requestLayout();
	}
	
	@Override
	public final void onInvalidated() {
		listView.resetAndRelayout();
        listView.invalidate();
        listView.requestLayout();
	}
}
