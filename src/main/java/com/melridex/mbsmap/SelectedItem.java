/*
 * The only constructor is package-private, but both fields are public and mutable;
 * PopAnchorTouchListener reads detailFlag when the popup is released.
 */
package com.melridex.mbsmap;

/**
 * The map item the user tapped: the id its details are asked by, and 1 in detailFlag when it
 * has details to show.
 */
public final class SelectedItem {
	public String detailId;
	public int detailFlag;

	SelectedItem(String detailId, int detailFlag) {
		this.detailId = detailId;
		this.detailFlag = detailFlag;
	}
}
