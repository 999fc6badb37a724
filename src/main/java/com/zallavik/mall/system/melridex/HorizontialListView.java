/*
 * On each layout pass, onLayout asks the adapter for a new view for every item and measures them
 * all. It then clamps scrollX to the scroll range and attaches only the items that overlap the
 * visible width. Touch events go to the children and also to a GestureDetector built with a
 * ListGestureListener. A fling moves the Scroller, and scrollX takes the scroller's position at
 * the start of each layout. resetAndRelayout, onLayout and the fling call synchronize on the view
 * around the scroll state.
 */
package com.zallavik.mall.system.melridex;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right that scrolls and flings sideways (the floor strip). Children are
 * the visible items; leftIndex is the index of the last item wholly left of them.
 */
public final class HorizontialListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	/** Requested scroll position in pixels. */
	int scrollX = 0;
	int leftIndex = -1;
	AdapterView.OnItemClickListener onItemClickListener;
	AdapterView.OnItemSelectedListener onItemSelectedListener;
	/**
	 * Scroll range in pixels. Integer.MAX_VALUE means not measured yet, which leaves a fling
	 * unbounded until the next layout clamps scrollX.
	 */
	private int maxX = Integer.MAX_VALUE;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final DataSetObserver dataObserver = new ListDataObserver(this);

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new ListGestureListener(this));
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		resetAndRelayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** The data changed: the items and the scroll range are made again at the next layout. */
	void reset() {
		maxX = Integer.MAX_VALUE;
	}

	/** The data is gone: back to the start with no items. */
	synchronized void resetAndRelayout() {
		scrollX = 0;
		leftIndex = -1;
		maxX = Integer.MAX_VALUE;
		scroller.forceFinished(true);
		removeAllViewsInLayout();
		requestLayout();
	}

	boolean stopScrolling() {
		scroller.forceFinished(true);
		return true;
	}

	boolean fling(float velocityX) {
		synchronized (this) {
			// The velocity is negated so that a leftward swipe raises scrollX. The scroller's
			// bounds are 0 and maxX.
			scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector is called before the ||, so it sees every event even when a child handled
		// it.
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}
		int count = adapter.getCount();
		View[] items = new View[count];
		int[] widths = new int[count];
		int total = 0;
		int height = bottom - top;
		for (int i = 0; i < count; i++) {
			// No convertView is passed and nothing is recycled, so every pass builds every item
			// again.
			items[i] = adapter.getView(i, null, this);
			if (items[i].getLayoutParams() == null) {
				items[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
			items[i].measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			widths[i] = items[i].getMeasuredWidth();
			total += widths[i];
		}
		// Example: five items 100 pixels wide in a 320 pixel view give total 500 and maxX 180.
		// Content narrower than the view gives 0.
		maxX = Math.max(0, total - (right - left));
		if (scrollX > maxX) {
			scrollX = maxX;
			scroller.forceFinished(true);
		}
		if (scrollX < 0) {
			scrollX = 0;
			scroller.forceFinished(true);
		}
		removeAllViewsInLayout();
		leftIndex = -1;
		int x = -scrollX;
		// With scrollX 150 in that example, item 0 spans -150 to -50 and sets leftIndex to 0.
		// Items 1 to 4 start at -50, 50, 150 and 250 and are attached. Any item starting at 320 or
		// beyond is skipped.
		for (int i = 0; i < count; i++) {
			if (x + widths[i] <= 0) {
				leftIndex = i;
			} else if (x < right - left) {
				addViewInLayout(items[i], -1, items[i].getLayoutParams(), true);
				items[i].layout(x, 0, x + widths[i], height);
			}
			x += widths[i];
		}
		if (!scroller.isFinished()) {
			post(new ListLayoutRunnable(this));
		}
	}
}
