/*
 * A FrameLayout that stacks the behind view at index 0, the above view over it and an optional
 * shadow on top. Opening and closing only flip menuShowing. layoutMenu then applies the state by
 * shifting the above view and the shadow with translationX and by showing or hiding the behind
 * view. The shift depends on the width, so it is recomputed on every size change. The fade and
 * touch mode setters only store their values.
 */
package com.zallavik.mall.system.sliding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A menu that lies behind the content: showing it slides the content aside, leaving behindOffset
 * pixels of the content in sight.
 */
public class SlidingMenu extends FrameLayout {

	/** Told when the menu has been opened (onOpened) or closed (onClosed). */
	public interface MenuListener {
		void onOpened();

		void onClosed();
	}

	private View behindView;
	private View aboveView;
	private View shadowView;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private boolean fadeEnabled;
	private boolean leftMode;
	private int touchMode;
	/**
	 * The open state is kept only in this flag. layoutMenu reads it, and show changes it.
	 */
	private boolean menuShowing;
	private MenuListener listener;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Puts the menu at the left of the content. */
	public void setLeftMode() {
		leftMode = true;
	}

	/** Lets the menu fade in as it opens, by the fade degree (no animation here: kept as set). */
	public void setFadeEnabled() {
		fadeEnabled = true;
	}

	/** The width of the shadow at the content's edge. */
	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	/** How much of the content stays in sight while the menu shows. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchMode(int mode) {
		touchMode = mode;
	}

	/** The shadow drawn at the content's edge. */
	public void setShadowDrawable(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		shadowView = new View(getContext());
		// setShadowDrawable must be called before setAbove, because setAbove adds the shadow to
		// the layout only if it already exists.
		shadowView.setBackgroundDrawable(drawable);
	}

	public void setMenuListener(MenuListener listener) {
		this.listener = listener;
	}

	/** Whether the menu shows. */
	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Shows the content, closing the menu. */
	public void showContent() {
		show(false);
	}

	public void toggle() {
		show(!menuShowing);
	}

	void setBehind(View view) {
		if (behindView != null) {
			// A replaced behind view is removed first, so only one behind view is ever a child.
			removeView(behindView);
		}
		behindView = view;
		// Index 0 keeps the menu under the content and the shadow, whatever was added before.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void setAbove(View view) {
		if (aboveView != null) {
			removeView(aboveView);
		}
		aboveView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The shadow is added only once, after the content, so it draws above the content.
		if (shadowView != null && shadowView.getParent() == null) {
			addView(shadowView, new LayoutParams(shadowWidth, LayoutParams.MATCH_PARENT));
		}
		layoutMenu();
	}

	View getBehind() {
		return behindView;
	}

	private void show(boolean showMenu) {
		// Asking for the current state does nothing, so the listener never hears the same open or
		// close twice.
		if (menuShowing == showMenu) {
			return;
		}
		menuShowing = showMenu;
		layoutMenu();
		if (listener != null) {
			if (showMenu) {
				listener.onOpened();
			} else {
				listener.onClosed();
			}
		}
	}

	private void layoutMenu() {
		// The content moves aside by the width minus behindOffset. For example, width 480 and
		// offset 80 give 400. The result is floored at 0 when the offset is larger than the width
		// or before the first layout, when the width is still 0.
		int shift = menuShowing ? Math.max(getWidth() - behindOffset, 0) : 0;
		if (!leftMode) {
			// In left mode the content moves right to uncover a menu on its left. Otherwise the
			// shift is negative, such as -400.
			shift = -shift;
		}
		if (behindView != null) {
			behindView.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		}
		if (aboveView != null) {
			aboveView.setTranslationX(shift);
		}
		if (shadowView != null) {
			// In left mode the shadow sits just left of the content's edge. With shift 400 and
			// shadowWidth 10 it is placed at 390.
			shadowView.setTranslationX(shift - (leftMode ? shadowWidth : 0));
			shadowView.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A width change alters the shift of an open menu, so the layout is applied again.
		layoutMenu();
	}
}
