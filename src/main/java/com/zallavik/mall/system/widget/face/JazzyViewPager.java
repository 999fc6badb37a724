/*
 * Adds two pieces of state to the support ViewPager: the chosen TransitionEffect, which is
 * Standard unless set, and the page object registered for each position. Scrolling, measuring and
 * page changes stay those of the inherited ViewPager.
 */
package com.zallavik.mall.system.widget.face;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * 表情面板的翻页控件。
 * Pages keep the plain sliding of ViewPager under the Standard effect, the one the emoji panel
 * uses; the other effects are named for callers and slide the same way here.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	/** 每一页对应的对象（页视图），按页号保存 */
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	/**
	 * Setting an object for a position already held replaces the earlier one.
	 */
	public void setObjectForPosition(Object obj, int position) {
		objects.put(Integer.valueOf(position), obj);
	}
}
