/*
 * Write-only holder for an overlay's id, name, location and floor ids, with no getters here.
 * setFloorIds keeps the caller's array itself, not a copy.
 */
package com.amap.api.indoormaps.model;

public final class IndoorOverlayData {

	public final void setLocation(AMapIndoorLatLng location) {
		this.location = location;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setFloorIds(int[] floorIds) {
		this.floorIds = floorIds;
	}

	public final void setId(String id) {
		this.id = id;
	}

	private String id;
	private AMapIndoorLatLng location;
	private String name;
	private int[] floorIds;
}
