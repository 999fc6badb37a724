/*
 * Tracks the finger in onTouchEvent. At the top of the list a downward drag grows the header's
 * content height; at the bottom an upward drag grows the footer's bottom padding. Each grows by
 * the drag divided by DRAG_RATE. On release, a header taller than headerHeight starts a refresh
 * and keeps that height until stopRefresh. A footer pulled past loadMoreDelta starts loading more.
 * Anything shorter goes back to zero. refreshing and loadingMore keep either from starting twice.
 */
package com.zallavik.mall.system.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavik.mall.system.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * The header is pulled down from the top to refresh; the footer is pulled up from the bottom, or
 * tapped, to load more. Both report to the OnXListViewListener; the owner ends them with
 * stopRefresh and stopLoadMore.
 */
public class XListView extends ListView {

	public interface OnXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** 拖动距离与列表头高度变化之比 */
	private static final float DRAG_RATE = 1.8f;
	/** 上拉超过此距离(dp)松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private OnXListViewListener listener;
	/**
	 * -1 means no finger position is recorded; it is set again on release.
	 */
	private float lastY = -1;

	private LinearLayout headerContent;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * 60 dp in pixels: the pull needed to refresh and the height kept while refreshing.
	 */
	private int headerHeight;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing = false;

	private LinearLayout footerView;
	private TextView footerHint;
	private int footerPull = 0;
	private int loadMoreDelta;
	private boolean pullLoadEnabled = false;
	private boolean loadingMore = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);
		loadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * density);

		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		headerTime = new TextView(context);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		// The content starts at height 0 inside an outer layout, so the header takes no space
		// until pulled; it is added as a header row that cannot be selected.
		header.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerHint = new TextView(context);
		footerHint.setGravity(Gravity.CENTER);
		footerHint.setMinHeight(headerHeight * 2 / 3);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		footerHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden until enablePullLoad; a tap on it also starts loading more.
		footerHint.setVisibility(View.GONE);
		footerView.addView(footerHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(OnXListViewListener listener) {
		this.listener = listener;
	}

	/** 列表头显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void enablePullRefresh() {
		pullRefreshEnabled = true;
		headerContent.setVisibility(View.VISIBLE);
	}

	public void disablePullRefresh() {
		pullRefreshEnabled = false;
		headerContent.setVisibility(View.INVISIBLE);
	}

	public void enablePullLoad() {
		pullLoadEnabled = true;
		loadingMore = false;
		footerHint.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * Starts a refresh as a pull past the header does: the header shows it is loading (when pull
	 * refresh is on) and the listener's onRefresh is called. Ignored while one is running.
	 */
	public void startRefresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		if (pullRefreshEnabled) {
			setHeaderHeight(headerHeight);
			headerHint.setText(R.string.xlistview_header_hint_loading);
		}
		if (listener != null) {
			listener.onRefresh();
		}
	}

	/** 结束下拉刷新 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnabled || loadingMore) {
			return;
		}
		loadingMore = true;
		footerHint.setText(R.string.xlistview_footer_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		// Reads the height set in the layout params, not the measured one, so it changes at once
		// with each pull.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	private void setFooterPull(int pull) {
		// Clamped at 0. The hint shows ready past loadMoreDelta: at density 2 that is 100 px, so a
		// pull of 101 px reads ready unless a load is running.
		footerPull = Math.max(0, pull);
		footerView.setPadding(0, 0, 0, footerPull);
		if (!loadingMore) {
			footerHint.setText(footerPull > loadMoreDelta ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded position starts from itself, giving a delta of 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header branch also runs while the header is open and the drag turns upward, so
			// it can shrink back; a 90 px drag changes its height by 50 px.
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 下拉列表头
				setHeaderHeight((int) (getHeaderHeight() + deltaY / DRAG_RATE));
				headerHint.setText(getHeaderHeight() > headerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Returning true keeps the list from scrolling while the header is pulled, and
				// setSelection(0) holds the first row at the top.
				setSelection(0);
				return true;
			} else if (pullLoadEnabled && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || deltaY < 0)) {
				// 上拉列表尾
				setFooterPull((int) (footerPull - deltaY / DRAG_RATE));
			}
			break;
		// Every action other than down and move, such as up or cancel, counts as a release.
		default:
			// 松手
			lastY = -1;
			// While refreshing, the header stays at headerHeight; otherwise it refreshes only past
			// headerHeight and collapses below it.
			if (!refreshing && getHeaderHeight() > 0) {
				if (pullRefreshEnabled && getHeaderHeight() > headerHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerPull > 0) {
				// Read before setFooterPull(0) clears footerPull.
				boolean load = footerPull > loadMoreDelta;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
