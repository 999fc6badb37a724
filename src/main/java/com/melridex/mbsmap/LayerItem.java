/*
 * Filled in field by field; owner is fixed at construction, while the path and style strings can
 * change.
 */
package com.melridex.mbsmap;

/**
 * One path of an icon ({@link MapIcon}): its path data and its style ("fill:#RRGGBB;...").
 */
public final class LayerItem {
	final MapIcon owner;
	String pathData;
	String style;

	LayerItem(MapIcon owner) {
		this.owner = owner;
	}
}
