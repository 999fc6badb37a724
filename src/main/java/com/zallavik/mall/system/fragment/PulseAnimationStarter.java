package com.zallavik.mall.system.fragment;

import android.graphics.drawable.AnimationDrawable;

/**
 * Run after attachment, since an unattached AnimationDrawable ignores start().
 */
final class PulseAnimationStarter implements Runnable {

	final LocationFragment fragment;
	
	private final AnimationDrawable drawable;
	
	PulseAnimationStarter(LocationFragment fragment,
			AnimationDrawable drawable) {
		this.fragment = fragment;
		this.drawable = drawable;
	}

    @Override
    public final void run() {
        drawable.start();
    }  

}
