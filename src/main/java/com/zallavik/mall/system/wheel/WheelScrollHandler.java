/*
 * Drives a scroller animation one message at a time. Each message advances the scroller and
 * applies the change since the last step to the wheel. It then posts itself again with the same
 * code until the scroller finishes.
 */
package com.zallavik.mall.system.wheel;

import android.os.Handler;
import android.os.Message;

/**
 * Handles messages from scroller
 */
final class WheelScrollHandler extends Handler {
    final WheelView wheel;
    WheelScrollHandler(WheelView wheel){
        this.wheel=wheel;
    }

    @Override
    public final void handleMessage(Message msg){
        this.wheel.scroller.computeScrollOffset();
        int currY = this.wheel.scroller.getCurrY();
        // The delta is the old position minus the new one: last 300 and current 280 give 20.
        int delta = this.wheel.lastScrollY - currY;
        this.wheel.lastScrollY = currY;
        if (delta != 0) {
            this.wheel.doScroll(delta);
        }

        // scrolling is not finished when it comes to final Y
        // so, finish it manually
        if (Math.abs(currY - this.wheel.scroller.getFinalY()) <= 0) {
            currY = this.wheel.scroller.getFinalY();
            this.wheel.scroller.forceFinished(true);
        }
        if (!this.wheel.scroller.isFinished()) {
            this.wheel.scrollHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == this.wheel.MESSAGE_STOP_SCROLL) {
            this.wheel.finishScrolling();
        } else {
            this.wheel.stopScrolling();
        }
    }
}
