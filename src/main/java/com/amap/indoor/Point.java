/*
 * Mutable pair of float coordinates; it is shared by reference, so a change shows wherever the
 * same Point is held.
 */
package com.amap.indoor;

/**
 * 平面点
 */
public final class Point {
	public float x;
	public float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
