/*
 * Does the sliding menu's work for an activity that forwards its lifecycle calls here. onCreate
 * must come first, because it builds the SlidingMenu that every other method uses.
 * setAboveContentView must be called before onPostCreate with a view that is already attached to a
 * parent. onPostCreate then takes that view out of its parent, puts it inside the menu and puts
 * the menu in its place. onSaveInstanceState and onPostCreate carry the menu's open state across
 * recreation.
 */
package com.zallavik.mall.system.sliding;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Does the sliding menu's work for an activity: holds the menu (behind) and content (above) views
 * in one SlidingMenu, which takes the content's place once the activity is created.
 */
public class SlidingDelegate {
	private static final String KEY_MENU_SHOWING = "SlidingDelegate.menuShowing";

	private final Activity activity;
	private SlidingMenu slidingMenu;
	private View aboveView;

	public SlidingDelegate(Activity activity) {
		this.activity = activity;
	}

	public void onCreate() {
		slidingMenu = new SlidingMenu(activity);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	/** Looks the id up in the menu's views. */
	public View findViewById(int id) {
		return slidingMenu.findViewById(id);
	}

	public boolean onKeyUp(int keyCode) {
		// Back closes an open menu and consumes the key. Otherwise it returns false, so the
		// activity handles the key itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return false;
	}

	public void onPostCreate(Bundle savedInstanceState) {
		// aboveView must already have a parent here. Otherwise getParent is null and the cast view
		// is unusable.
		ViewGroup parent = (ViewGroup) aboveView.getParent();
		parent.removeView(aboveView);
		slidingMenu.setAbove(aboveView);
		parent.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A newly built menu starts closed, so one toggle restores a menu that was open when the
		// state was saved.
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_MENU_SHOWING)) {
			slidingMenu.toggle();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_MENU_SHOWING, slidingMenu.isMenuShowing());
	}

	public void setBehindContentView(View view) {
		slidingMenu.setBehind(view);
	}

	public void setAboveContentView(View view) {
		aboveView = view;
	}
}
