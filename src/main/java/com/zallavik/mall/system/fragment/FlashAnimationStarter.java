package com.zallavik.mall.system.fragment;

import android.graphics.drawable.AnimationDrawable;

/**
 * The drawable only animates if started after its view is attached.
 */
final class FlashAnimationStarter implements Runnable {

	final LocationFragment fragment;
	
	private final AnimationDrawable drawable;
	
	FlashAnimationStarter(LocationFragment fragment,
			AnimationDrawable drawable) {
		this.fragment = fragment;
		this.drawable = drawable;
	}

    @Override
    public final void run() {
        drawable.start();
    }  

}
