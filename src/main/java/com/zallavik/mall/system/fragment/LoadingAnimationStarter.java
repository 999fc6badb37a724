package com.zallavik.mall.system.fragment;

import android.graphics.drawable.AnimationDrawable;

/**
 * AnimationDrawable.start() has no effect before its view is attached to a window.
 */
final class LoadingAnimationStarter implements Runnable {
	
	final LocationFragment fragment;
	
	private final AnimationDrawable drawable;
	
	LoadingAnimationStarter(LocationFragment fragment,
			AnimationDrawable drawable) {
		this.fragment = fragment;
		this.drawable = drawable;
	}

    @Override
    public final void run() {
        drawable.start();
    }  

}
