/*
 * Axis-aligned bounding box of a polygon. Every edge starts at negative infinity until
 * PolygonBuilder copies its first point in.
 */
package com.amap.indoor;

/**
 * 多边形矩形范围
 *
 */
final class Bounds {
    /**
     * 构造器，将所有边界值赋为负无穷。
     */
	public Bounds(){
		maxX = Float.NEGATIVE_INFINITY;
		minX = Float.NEGATIVE_INFINITY;
		maxY = Float.NEGATIVE_INFINITY;
		minY = Float.NEGATIVE_INFINITY;
	}
	public float maxX;
	public float minX;
	public float maxY;
	public float minY;
}
