/*
 * Immutable pair of shared Points that answers line-equation and bounding-box queries; the points
 * themselves stay mutable.
 */
package com.amap.indoor;

/**
 * 线段，按所在直线 y = k * x + b 计算
 */
public final class Segment {
	private final Point start;
	private final Point end;

	public Segment(Point start, Point end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * 是否垂直于x轴（没有斜率）
	 */
	public final boolean isVertical() {
		return start.x == end.x;
	}

	/**
	 * 所在直线的斜率k
	 */
	public final float getSlope() {
		// For a vertical segment the float division gives infinity or NaN rather than an
		// exception, so test isVertical first.
		return (end.y - start.y) / (end.x - start.x);
	}

	/**
	 * 所在直线的截距b
	 */
	public final float getIntercept() {
		// With start (1, 3) and end (3, 7): k = 2 and b = 3 − 2·1 = 1.
		return start.y - getSlope() * start.x;
	}

	/**
	 * 起点
	 */
	public final Point getStart() {
		return start;
	}

	/**
	 * 点是否落在线段的外接矩形内（含边界）
	 */
	public final boolean contains(Point p) {
		return p.x >= Math.min(start.x, end.x) && p.x <= Math.max(start.x, end.x)
				&& p.y >= Math.min(start.y, end.y) && p.y <= Math.max(start.y, end.y);
	}
}
