package com.zallavik.mall.system.fragment;

import android.graphics.drawable.AnimationDrawable;

/**
 * Run this once the view is attached, or the drawable will not animate.
 */
final class BannerAnimationStarter implements Runnable {

	final LocationFragment fragment;
	
	private final AnimationDrawable drawable;
	
	BannerAnimationStarter(LocationFragment fragment,
			AnimationDrawable drawable) {
		this.fragment = fragment;
		this.drawable = drawable;
	}

    @Override
    public final void run() {
        drawable.start();
    }
}
