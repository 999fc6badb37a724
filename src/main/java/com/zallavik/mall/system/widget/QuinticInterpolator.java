/*
 * Ease-out curve f(t) = (t-1)^5 + 1, with f(0)=0 and f(1)=1; for example, t=0.5 gives 1 - 0.03125
 * = 0.96875.
 */
package com.zallavik.mall.system.widget;

import android.view.animation.Interpolator;

final class QuinticInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * t * t * t + 1.0f;
	}
}
