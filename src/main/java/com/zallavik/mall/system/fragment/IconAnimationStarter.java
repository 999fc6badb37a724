package com.zallavik.mall.system.fragment;

import android.graphics.drawable.AnimationDrawable;

/**
 * AnimationDrawable.start() does nothing until the drawable's view is attached.
 */
final class IconAnimationStarter implements Runnable {

	final LocationFragment fragment;
	
	private final AnimationDrawable drawable;
	
	IconAnimationStarter(LocationFragment fragment,
			AnimationDrawable drawable) {
		this.fragment = fragment;
		this.drawable = drawable;
	}

    @Override
    public final void run() {
        drawable.start();
    }  

}
