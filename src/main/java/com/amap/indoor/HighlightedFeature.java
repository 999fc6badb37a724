/*
 * Mutable record of one feature's ids and floor; set overwrites all six fields at once, so a
 * reused instance keeps no values from an earlier feature.
 */
package com.amap.indoor;

/**
 * 按名称找到的要突出显示的要素
 */
public final class HighlightedFeature {
	public int featureId;
	public int floor;
	public String cid;
	public String floorCid;
	public String brandId;
	public int type;

	public final void set(int id, int floor, String cid, String floorCid, String brandId, int type) {
		this.featureId = id;
		this.floor = floor;
		this.cid = cid;
		this.floorCid = floorCid;
		this.brandId = brandId;
		this.type = type;
	}
}
