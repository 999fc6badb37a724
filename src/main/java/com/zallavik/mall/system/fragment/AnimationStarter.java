/*
 * Starts the fragment's animation field when run, so that start can be posted.
 */
package com.zallavik.mall.system.fragment;

final class AnimationStarter implements Runnable {

	final LocationFragment fragment;
	
	AnimationStarter(LocationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		fragment.animation.start();
	}  

}
