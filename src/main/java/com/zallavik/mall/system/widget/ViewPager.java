/*
 * Places pages side by side, each as wide as the pager times its page ratio, and moves between
 * them only through scrollToPage. That sets currentItem and calls populate to keep the current
 * page and its neighbours. It then either snaps or starts the Scroller. computeScroll advances the
 * Scroller each frame, and completeScroll snaps to the exact left edge and tells the listener.
 * onLayout places each child at the summed ratios of earlier pages and realigns the scroll when no
 * animation is running.
 */
package com.zallavik.mall.system.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A horizontal pager moved by the code alone: scrollToPage scrolls to a page with the Scroller scroller
 * and then tells the listener which page is selected. Each page is getPageRatio pager widths wide.
 */
public class ViewPager extends ViewGroup {

	/** Told the index of the page that has become the current one. */
	public interface OnPageSelectedListener {
		void onPageSelected(int position);
	}

	/**
	 * Links an adapter object to its page index; after populate, pages holds only the current page
	 * and its neighbours.
	 */
	static class PageInfo {
		Object object;
		int position;
	}

	public static class SavedState extends View.BaseSavedState {
		int position;

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat
				.newCreator(new SavedStateCreator());

		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads in the order writeToParcel writes: the superclass state, then position.
		 */
		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
		}
	}

	private final ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
	private Scroller scroller;
	private PagerAdapter adapter;
	private OnPageSelectedListener listener;
	private int currentItem;
	/**
	 * True only from startScroll until completeScroll; while it is set, onLayout leaves the scroll
	 * position alone.
	 */
	private boolean scrolling;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new QuinticInterpolator());
	}

	/** Sets the adapter; its pages are laid out once the pager has settled. */
	public void setAdapter(PagerAdapter adapter) {
		// Old pages are destroyed through the previous adapter before it is replaced; pages is
		// only filled after an adapter has populated it.
		for (PageInfo page : pages) {
			this.adapter.destroyItem(this, page.position, page.object);
		}
		pages.clear();
		this.adapter = adapter;
		currentItem = 0;
		scrollTo(0, 0);
		post(new PagerScrollRunnable(this));
	}

	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		this.listener = listener;
	}

	/** Scrolls to the page; the listener hears of it when the scroll has ended. */
	public void scrollToPage(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		currentItem = position;
		populate();
		// pageLeft sums the ratios of earlier pages; with ratios 1 and 0.5 and a 400 px pager,
		// page 2 starts at 600.
		int dx = pageLeft(position) - getScrollX();
		// When already in place with no scroll running, completeScroll finds scrolling false, so
		// the listener is not called.
		if (dx == 0) {
			completeScroll();
			return;
		}
		scrolling = true;
		scroller.startScroll(getScrollX(), 0, dx, 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scrolling) {
			return;
		}
		// The framework calls computeScroll while drawing; each invalidate asks for another frame
		// until the Scroller reports it is done.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		} else {
			completeScroll();
		}
	}

	/** Ends a running scroll at the current page. */
	void completeScroll() {
		boolean wasScrolling = scrolling;
		scrolling = false;
		scroller.abortAnimation();
		scrollTo(pageLeft(currentItem), 0);
		if (wasScrolling && listener != null) {
			listener.onPageSelected(currentItem);
		}
	}

	/** Has the adapter make the current page and its neighbours, and drop the others. */
	void populate() {
		if (adapter == null) {
			return;
		}
		adapter.startUpdate(this);
		for (int i = pages.size() - 1; i >= 0; i--) {
			PageInfo page = pages.get(i);
			if (Math.abs(page.position - currentItem) > 1) {
				adapter.destroyItem(this, page.position, page.object);
				pages.remove(i);
			}
		}
		// Clamped to the adapter's range: current page 0 of 5 keeps pages 0 and 1.
		for (int position = Math.max(0, currentItem - 1); position <= Math.min(adapter.getCount() - 1,
				currentItem + 1); position++) {
			if (findPage(position) == null) {
				PageInfo page = new PageInfo();
				page.position = position;
				page.object = adapter.instantiateItem(this, position);
				pages.add(page);
			}
		}
		Collections.sort(pages, new PageOffsetComparator());
		// findPage finds the current page here because the loop above created it if it was
		// missing, as long as currentItem is in range.
		adapter.setPrimaryItem(this, currentItem, findPage(currentItem).object);
		adapter.finishUpdate(this);
		requestLayout();
	}

	private PageInfo findPage(int position) {
		for (PageInfo page : pages) {
			if (page.position == position) {
				return page;
			}
		}
		return null;
	}

	private PageInfo pageOf(View child) {
		for (PageInfo page : pages) {
			if (adapter.isViewFromObject(child, page.object)) {
				return page;
			}
		}
		return null;
	}

	private int pageLeft(int position) {
		float left = 0;
		for (int i = 0; i < position; i++) {
			left += adapter.getPageRatio(i);
		}
		return (int) (left * getWidth());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			PageInfo page = pageOf(child);
			// A child that matches no page object is measured one full pager width wide.
			float ratio = page == null ? 1f : adapter.getPageRatio(page.position);
			child.measure(MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			PageInfo page = pageOf(child);
			int left = page == null ? 0 : pageLeft(page.position);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		if (!scrolling && adapter != null) {
			// Keeps the current page aligned after a size change moves the page lefts.
			scrollTo(pageLeft(currentItem), 0);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.position = currentItem;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Expects the state made by onSaveInstanceState; populate rebuilds pages around the
		// restored index.
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		currentItem = saved.position;
		populate();
	}
}
