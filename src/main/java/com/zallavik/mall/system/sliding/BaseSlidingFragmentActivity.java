/*
 * Fragment activity that hands its sliding-menu work to a SlidingDelegate, which is created in
 * onCreate after the superclass call. Any method that uses the delegate before then, including
 * findViewById when the content has no match, would hit a null delegate. Every setContentView
 * overload ends in the two-argument one, which installs the view and also gives it to the delegate
 * as the view above. setBehindContentView supplies the view behind. Key-up, post-create and state
 * saving are forwarded to the delegate.
 */
package com.zallavik.mall.system.sliding;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zallavik.mall.system.util.DebugLog;

public class BaseSlidingFragmentActivity extends BaseFragmentActivity{
	private SlidingDelegate slidingDelegate;
	
	public final SlidingMenu getSlidingMenu() {
		return slidingDelegate.getSlidingMenu();
	}
	
	public void toggle(){
		slidingDelegate.toggle();
	}
	
	// Falls back to the sliding views when the content has no such view
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view != null) {
			return view;
		} else {
			return slidingDelegate.findViewById(id);
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        slidingDelegate = new SlidingDelegate(this);
        slidingDelegate.onCreate();
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		DebugLog.trace();
		// The delegate sees the key first; the normal key-up handling runs only when it returns
		// false.
		boolean result = slidingDelegate.onKeyUp(keyCode);
		if (result) {
			return result;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		slidingDelegate.onPostCreate(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		slidingDelegate.onSaveInstanceState(outState);
	}

	public void setBehindContentView(View view) {
		slidingDelegate.setBehindContentView(view);
	}

	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
		super.setContentView(view, layoutparams);
		slidingDelegate.setAboveContentView(view);
	}
}
