/*
 * Collects points in order, joins each new point to the previous one with a segment and grows the
 * bounding box. build adds the closing segment from the last point back to the first and wraps the
 * lists in a Polygon. For (0,0), (4,1), (2,3), the box is x 0..4 and y 0..3, and build adds
 * (2,3)-(0,0).
 */
package com.amap.indoor;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形构建器
 *
 */
public final class PolygonBuilder {
	private List points = new ArrayList();
	private List segments = new ArrayList();
	private Bounds bounds = null;
	private boolean first = true;
	private boolean closed = false;	//是否封闭
	
	/**
	 * 构建多边形
	 * 首尾相连构成封闭路径，因此必须有三个点以上
	 * @return 多边形 
	 */
	public final Polygon build(){
		// 判断点个数是否大于三
		if(points.size() < 3){
			throw new RuntimeException("Polygon must have at least 3 points");
		}
		//闭合
		if(!closed){
			Segment seg = new Segment((Point)points.get(points.size()-1), (Point)points.get(0));
			segments.add(seg);
			closed = true;
		}
		return new Polygon(segments, bounds);
	}
	
	/**
	 * 为多边形添加一个点
	 */
	public final PolygonBuilder addPoint(Point p){
		// A point added after build starts a new polygon with fresh lists, leaving the built
		// Polygon's lists untouched.
		if(closed){
			points = new ArrayList();
			segments = new ArrayList();
			first = true;
			closed = false;
		}
		if(first){
			bounds = new Bounds();
			bounds.maxX = p.x;
			bounds.minX = p.x;
			bounds.maxY = p.y;
			bounds.minY = p.y;
			first = false;
		}else{
			if(p.x > bounds.maxX){
				bounds.maxX = p.x;
			}else if(p.x < bounds.minX){
				bounds.minX = p.x;
			}
			if(p.y > bounds.maxY){
				bounds.maxY = p.y;
			}else if(p.y < bounds.minY){
				bounds.minY = p.y;
			}
		}
		points.add(p);
		if(points.size() > 1){
			Segment s = new Segment((Point)points.get(points.size() -2), p);
			segments.add(s);
		}
		return this;
	}
}
