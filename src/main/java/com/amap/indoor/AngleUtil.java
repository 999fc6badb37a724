/*
 * Returns the counterclockwise angle in radians from the positive x axis to the vector from
 * (x1,y1) to (x2,y2), choosing the quadrant from the signs of the deltas.
 */
package com.amap.indoor;

public final class AngleUtil {
	public static double computeAngle(double x1, double y1, double x2,
			double y2) {
		double deltaX = x2 - x1;
		double deltaY = y2 - y1;
		if (deltaX > 0) {
			if (deltaY > 0) {
				return Math.atan(deltaY / deltaX);
			} else {
				// Covers deltaY <= 0, so a delta of (1,-1) gives 7π/4 and (1,0) gives 2π.
				return Math.PI * 2 - Math.atan(-deltaY / deltaX);
			}
		} else if (deltaY > 0) {
			if (deltaX == 0) {
				return Math.PI / 2;
			} else {
				return Math.PI - Math.atan(-deltaY / deltaX);
			}
		} else {
			if (deltaX == 0) {
				return Math.PI / 2 * 3;
			} else {
				return Math.PI + Math.atan(deltaY / deltaX);
			}
		}
	}
}
