/*
 * Watches the guide's closing animation and asks GuideActivity's handler, with message 3, to act
 * one second after the animation ends.
 */
package com.zallavik.mall.system.ui;

import android.os.Message;
import android.view.animation.Animation;

final class GuideFinishListener implements Animation.AnimationListener {
    /**
     * The guide activity whose handler receives message 3.
     */
    final GuideActivity activity;

    GuideFinishListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Message 3 reaches the guide's handler 1000 ms after the animation ends. Repeats of the
        // animation do not trigger it.
        Message msg = activity.handler.obtainMessage(3);
        activity.handler.sendMessageDelayed(msg, 1000L);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
