package com.zallavik.mall.system.fragment;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starting an AnimationDrawable before its view is attached has no effect.
 */
final class HintAnimationStarter implements Runnable {

	final LocationFragment fragment;
	
	private final AnimationDrawable drawable;
	
	HintAnimationStarter(LocationFragment fragment,
			AnimationDrawable drawable) {
		this.fragment = fragment;
		this.drawable = drawable;
	}

    @Override
    public final void run() {
        drawable.start();
    }  

}
