/*
 * Scroll listener for a PinnedSectionListView. It first passes every scroll event on to the view's
 * own scrollListener, then decides whether a pinned header is drawn. If the first visible row is
 * itself a section, the header is hidden while that row sits exactly at the top padding, and it is
 * updated from that row once the row starts leaving. Otherwise it looks up the section for the
 * first visible row and hides the header when none is found.
 */
package com.zallavik.mall.system.widget;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

final class PinnedScrollListener implements AbsListView.OnScrollListener {
	final PinnedSectionListView view;

	PinnedScrollListener(PinnedSectionListView view) {
		this.view = view;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (this.view.scrollListener != null) {
			this.view.scrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}

		ListAdapter adapter = this.view.getAdapter();
		// With no adapter or no visible rows there is no first row to inspect, so the header is
		// left as it is.
		if (adapter == null || visibleItemCount == 0)
			return; // nothing to do

		final boolean isFirstVisibleItemSection = PinnedSectionListView.isPinnedViewType(adapter,
				adapter.getItemViewType(firstVisibleItem));

		if (isFirstVisibleItemSection) {
			View sectionView = this.view.getChildAt(0);
			if (sectionView.getTop() == this.view.getPaddingTop()) {
				// view sticks to the top, no need for creating a fake
				// pinned header yet
				this.view.hideHeader();
			} else {
				// section header is off-screen top
				this.view.updateHeader(firstVisibleItem, firstVisibleItem,
						visibleItemCount);
			}
		} else {
			int sectionPosition = this.view.findHeaderPosition(firstVisibleItem);
			if (sectionPosition >= 0) {
				// got section header for firstVisibleItem ;-)
				this.view.updateHeader(sectionPosition, firstVisibleItem,
						visibleItemCount);
			} else {
				// cannot find it...
				this.view.hideHeader();
			}
		}

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.view.scrollListener != null) {
			this.view.scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
