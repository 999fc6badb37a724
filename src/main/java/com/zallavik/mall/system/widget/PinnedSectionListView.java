/*
 * Keeps a measured copy of the nearest section row at or above the first visible item and paints
 * it over the children. PinnedScrollListener is always the real scroll listener, and outside
 * listeners go to scrollListener. PinnedDataObserver follows each adapter that is set. hideHeader
 * drops the copy. updateHeader builds or reuses it and works out how far the next section pushes
 * it. dispatchDraw paints it at that offset.
 */
package com.zallavik.mall.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (the adapter's view types for which SectionAdapter.isSection is
 * true) stay pinned at the top while the rows of their section scroll under them; the next
 * section pushes the pinned copy up.
 */
public class PinnedSectionListView extends ListView {

	/** Adapter side: tells which view types are section headers. */
	public interface SectionAdapter {
		boolean isSection(int viewType);
	}

	/** The listener set from outside; PinnedScrollListener forwards to it. */
	OnScrollListener scrollListener;

	private final PinnedScrollListener pinnedScrollListener = new PinnedScrollListener(this);
	private final PinnedDataObserver dataObserver = new PinnedDataObserver(this);

	/** Copy of the section row drawn at the top, its position and how far it is pushed up. */
	private View headerView;
	private int headerPosition = -1;
	private int headerOffset;

	public PinnedSectionListView(Context context) {
		super(context);
		// Installed through super so the override below, which diverts outside listeners, does not
		// swallow it.
		super.setOnScrollListener(pinnedScrollListener);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(pinnedScrollListener);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(pinnedScrollListener);
	}

	/**
	 * ListView wraps its adapter in a HeaderViewListAdapter when header or footer views exist, so
	 * the wrapped adapter is the one asked; an adapter without SectionAdapter has no sections.
	 */
	public static boolean isPinnedViewType(ListAdapter adapter, int viewType) {
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionAdapter && ((SectionAdapter) adapter).isSection(viewType);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		if (listener == pinnedScrollListener) {
			super.setOnScrollListener(listener);
		} else {
			scrollListener = listener;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			// Moves the observer from the old adapter to the new one, so changes in a discarded
			// adapter no longer reach this list.
			oldAdapter.unregisterDataSetObserver(dataObserver);
		}
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// The pinned copy shows a row of the old adapter, so it is dropped before the new adapter
		// is set.
		hideHeader();
		super.setAdapter(adapter);
	}

	void hideHeader() {
		headerView = null;
		headerPosition = -1;
		headerOffset = 0;
		invalidate();
	}

	/** Pins section row sectionPosition; a section row among the visible ones pushes it up. */
	void updateHeader(int sectionPosition, int firstVisibleItem, int visibleItemCount) {
		ListAdapter adapter = getAdapter();
		if (headerView == null || headerPosition != sectionPosition) {
			// A null convertView makes the copy a view of its own, apart from the list's recycled
			// rows; an adapter must already be set.
			View view = adapter.getView(sectionPosition, null, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// A fixed positive height in the row's layout params is used exactly; otherwise the
			// row takes its natural height.
			if (params != null && params.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			}
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			headerView = view;
			headerPosition = sectionPosition;
		}
		headerOffset = 0;
		int last = Math.min(firstVisibleItem + visibleItemCount, adapter.getCount());
		for (int i = firstVisibleItem + 1; i < last; i++) {
			if (isPinnedViewType(adapter, adapter.getItemViewType(i))) {
				// The child index is the position minus firstVisibleItem.
				View next = getChildAt(i - firstVisibleItem);
				int bottom = getPaddingTop() + headerView.getHeight();
				if (next != null && next.getTop() < bottom) {
					// Example: a copy 40 px high, no top padding and the next section's top at 25
					// px give an offset of -15, so the copy is drawn 15 px higher.
					headerOffset = next.getTop() - bottom;
				}
				break;
			}
		}
		invalidate();
	}

	/** Position of the nearest section row at or above position, or -1. */
	int findHeaderPosition(int position) {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return -1;
		}
		// Starting at count minus one keeps a position past the end in range; an empty adapter
		// skips the loop and gives -1.
		for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
			if (isPinnedViewType(adapter, adapter.getItemViewType(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Drops the pinned copy and pins again for the current scroll position. */
	void resetHeader() {
		hideHeader();
		ListAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		pinnedScrollListener.onScroll(this, first, getChildCount(), adapter.getCount());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted to run after the current layout pass, once the new size is in place.
		post(new PinnedRelayoutRunnable(this));
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		post(new PinnedRelayoutRunnable(this));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the copy lies over them, shifted by headerOffset and clipped
		// to its own size.
		super.dispatchDraw(canvas);
		if (headerView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + headerOffset);
			canvas.clipRect(0, 0, headerView.getWidth(), headerView.getHeight());
			headerView.draw(canvas);
			canvas.restore();
		}
	}
}
