/*
 * Plain pair for jumping within a grouped list: offset is the list position where the run for
 * label begins.
 */
package com.melridex.mbsmap;

/**
 * A group of a grouped store list: its label and the position of its first store in the list.
 */
public final class MBSGroupedItem {
	public char label;
	public int offset;

	public MBSGroupedItem(char label, int offset) {
		this.label = label;
		this.offset = offset;
	}
}
