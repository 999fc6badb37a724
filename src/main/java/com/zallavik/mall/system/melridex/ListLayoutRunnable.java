/*
 * Runnable that requests a new layout of the list view when it runs.
 */
package com.zallavik.mall.system.melridex;

final class ListLayoutRunnable implements Runnable{
	ListLayoutRunnable ( HorizontialListView view ) {
		listView = view;
	}
	
	final  HorizontialListView	listView;
	
	@Override
	public final void run() {
		listView.requestLayout();
	}
}
