package com.melridex.mbsmap;

/**
 * One path of an icon ({@link MapData2}): its path data and its style ("fill:#RRGGBB;...").
 */
public final class LayerItem {
	final MapData2 owner;
	String pathData;
	String style;

	LayerItem(MapData2 owner) {
		this.owner = owner;
	}
}
