package com.amap.indoor;

/**
 * 按名称找到的要突出显示的要素
 */
public final class HighlightedFeature {
	public int featureId;
	public int floor;
	public String guid;
	public String building;
	public String kind;
	public int kindCode;

	public final void set(int id, int floor, String guid, String building, String kind, int kindCode) {
		this.featureId = id;
		this.floor = floor;
		this.guid = guid;
		this.building = building;
		this.kind = kind;
		this.kindCode = kindCode;
	}
}
