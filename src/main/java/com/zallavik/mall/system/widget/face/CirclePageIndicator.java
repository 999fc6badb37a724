/*
 * Sizes itself to a row of cells four radii wide, one per adapter page, and draws each circle
 * centred in its cell. currentPage picks the filled paint; it is read from the pager on attach and
 * updated by onPageSelected. With no pager or no adapter the count is 0, so nothing is drawn.
 */
package com.zallavik.mall.system.widget.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页圆点指示器: one circle per page of the pager it is set on, the current page filled. It
 * listens to the pager itself and passes page changes on to the listener set on it.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private final float radius;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A radius of 3 dp in pixels: at density 2 it is 6 px.
		radius = 3 * context.getResources().getDisplayMetrics().density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFF666666);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFF999999);
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		// Read from the pager so the right circle is filled before any page change is reported.
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int getPageCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each page takes 4 radii, so 5 pages at radius 6 need 120 px plus padding; the height
		// fits one diameter plus a pixel.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getPageCount() * 4 * radius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Centres the row of cells in the space between the paddings.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * 4 * radius) / 2;
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			// The centre of cell i lies 4i+2 radii from the row's left, e.g. 12 px for the first
			// cell at radius 6.
			float cx = left + (4 * i + 2) * radius;
			canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}
}
