package com.amap.indoor;

/**
 * 平面点
 */
public final class Point2 {
	public float x;
	public float y;

	public Point2(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
