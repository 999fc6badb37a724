/*
 * Loop that sleeps 30 ms, asks the handler to redraw with message 10010, and bumps progress each
 * pass; from 0 it runs 101 passes.
 */
package com.zallavik.mall.system.widget;

final class TextAnimationRunnable implements Runnable {
	final MyTextView view;

	TextAnimationRunnable(MyTextView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		
		while (view.progress++ != 101) {
			try {
				Thread.sleep(30);
				view.handler.sendEmptyMessage(10010);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
