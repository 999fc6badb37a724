/*
 * Posted as a Runnable so the floor list selection is applied on a later pass; it does nothing
 * while listView is null.
 */
package com.amap.indoor;

/**
 * 在界面线程上把楼层列表滚到选中的位置
 */
final class DeferredListSelection implements Runnable {
	private final FloorSelectorView view;

	DeferredListSelection(FloorSelectorView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view.listView != null) {
			view.listView.setSelection(view.selectedIndex);
		}
	}
}
