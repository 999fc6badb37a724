/*
 * Scroller that runs every scroll over a fixed 1500 ms, whatever duration a caller asks for. Both
 * startScroll overloads pass the stored duration to the base class.
 */
package com.zallavik.mall.system.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller
{
	private int duration;

	public FixedDurationScroller(Context context, Interpolator interpolator)
	{
		super(context, interpolator);
		duration = 1500;
	}

	public final void startScroll(int startX, int startY, int dx, int dy)
	{
		// Without this override, the four-argument form would use the base class's default
		// duration.
		super.startScroll(startX, startY, dx, dy, duration);
	}

	/**
	 * The caller's duration requestedDuration is ignored in favour of the fixed value.
	 */
	public final void startScroll(int startX, int startY, int dx, int dy, int requestedDuration)
	{
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
