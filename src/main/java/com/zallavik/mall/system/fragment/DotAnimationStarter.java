/*
 * Holds a drawable and starts it when run, so a caller can post it to a view's queue for a later
 * start.
 */
package com.zallavik.mall.system.fragment;

import android.graphics.drawable.AnimationDrawable;

/**
 * AnimationDrawable.start() has no effect before its view is attached to a window.
 */
final class DotAnimationStarter implements Runnable {
	
	final LocationFragment fragment;
	
	private final AnimationDrawable drawable;
	
	DotAnimationStarter(LocationFragment fragment,
			AnimationDrawable drawable) {
		this.fragment = fragment;
		this.drawable = drawable;
	}

    @Override
    public final void run() {
        // This has no effect if the animation is already running.
        drawable.start();
    }  

}
