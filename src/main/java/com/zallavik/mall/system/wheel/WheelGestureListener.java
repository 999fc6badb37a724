/*
 * Turns touch gestures into wheel motion. A drag scrolls the wheel directly, a fling hands the
 * motion to the wheel's scroller, and a touch down stops a running scroll.
 */
package com.zallavik.mall.system.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for the wheel
 */
final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final WheelView wheel;
    WheelGestureListener(WheelView wheel){
        this.wheel=wheel;
    }

    @Override
    public final boolean onDown(MotionEvent e){
        // Returns true only while scrolling, which consumes a touch down that halts the motion and
        // drops any pending scroll messages.
        if(wheel.isScrolling){
            wheel.scroller.forceFinished(true);
            wheel.clearScrollMessages();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
        // The fling starts from the wheel's absolute position: item 3 at height 50 with offset 10
        // gives 160. A cyclic wheel is bounded only by the int range. The velocity is inverted and
        // halved, so -2000 becomes 1000.
        wheel.lastScrollY = wheel.currentItem * wheel.getItemHeight() + wheel.scrollOffset;
        int maxY = wheel.isCyclic ? Integer.MAX_VALUE : wheel.viewAdapter.getItemsCount() * wheel.getItemHeight();
        int minY = wheel.isCyclic ? -maxY : 0;
        wheel.scroller.fling(0,wheel.lastScrollY,0,(int)-velocityY / 2,0,0,minY,maxY);
        wheel.sendStopScrollMessage();
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        wheel.startScrolling();
        wheel.doScroll((int)-distanceY);
        return true;
    }
}
