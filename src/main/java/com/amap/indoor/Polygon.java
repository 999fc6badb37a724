/*
 * Tests whether a point lies inside a polygon whose edges and bounding box come from
 * PolygonBuilder. contains rejects points outside the box, then casts a segment from just left of
 * the box to the point and counts the edges it crosses. An odd count means the point is inside.
 */
package com.amap.indoor;

import java.util.Iterator;
import java.util.List;

/**
 * 多边形
 *
 */
public final class Polygon {
	private final List segments;
	private final Bounds bounds;
	
	Polygon(List segments, Bounds bounds){
		this.segments = segments;
		this.bounds = bounds;
	}
	public final List getSegments(){
		return segments;
	}
	/**
	 * 判断给定点是否在多边形覆盖范围内
	 * @param p Point
	 * @return true(is)；false(not)
	 */
	public final boolean contains(Point p){
		boolean isInBounds = !(p.x < bounds.minX) && !(p.x > bounds.maxX) && !(p.y < bounds.minY) && !(p.y > bounds.maxY);
		if(isInBounds){
			// 构造射线，从多边形的最左边画一条到该点的射线
			float dx = (bounds.maxX - bounds.minX)/100;
			Point rayStart = new Point(bounds.minX-dx, bounds.minY);
			Segment ray = new Segment(rayStart, p);
			// 计算从射线的起点到该点需要经过多边形多少条边
			int count = 0;
			for(Iterator it=segments.iterator();it.hasNext();){
				Segment edge = (Segment)it.next();
				boolean isCross = false;
				// 获得射线与线段的交点
				Point crossPoint = null;
				if(!ray.isVertical() && !edge.isVertical()){
					// 射线与边都不平行，计算交点
					if((ray.getSlope() - edge.getSlope()) == 0.0F){
						isCross = false;
					}else{
						// Solves m1*x + c1 = m2*x + c2 for x, then takes y from the edge's line.
						// Equal slopes mean parallel lines and no crossing.
						float k = (edge.getIntercept() - ray.getIntercept())/(ray.getSlope() - edge.getSlope());
						float b = edge.getSlope()*k + edge.getIntercept();
						crossPoint = new Point(k, b);
					}
				}else if(ray.isVertical() && !edge.isVertical()){
					float k = ray.getStart().x;
					float b = edge.getSlope()*k + edge.getIntercept();
					crossPoint = new Point(k, b);
				}else if(!ray.isVertical() && edge.isVertical()){
					float k = edge.getStart().x;
					float b = ray.getSlope()*k + ray.getIntercept();
					crossPoint = new Point(k, b);
				}
				// When both the ray and the edge are vertical, no point is computed, so that edge
				// is never counted.
				if(crossPoint != null && edge.contains(crossPoint) && ray.contains(crossPoint)){
					isCross = true;
				}
				if(isCross){
					// 交点在这条边上，计数加1
					count++;
				}
			}
			//当count为奇数时，该点在多边形内
			return count % 2 == 1;
		}else{
			return false;
		}
	}
}
