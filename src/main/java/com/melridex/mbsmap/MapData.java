/*
 * Container for one floor map, filled from outside through public or package-visible fields. reset
 * nulls the shape lists, the start point and the selection between maps, but keeps viewMode,
 * sourceWidth and the four colours. applyModeA and applyModeB each overwrite all four colour
 * fields, so whichever ran last decides the palette.
 */
package com.melridex.mbsmap;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * The shapes of one floor map as {@link MapXmlLoader} sorts them into groups, the map's start
 * point and source width, the item the user selected, and the colours set up for the view mode.
 */
public final class MapData {
	/**
	 * viewMode starts at 0, and reset leaves it untouched, so a new map keeps the previous mode
	 * until it is set again.
	 */
	public int viewMode = 0;
	public ArrayList<VectorPathData> paths;
	public ArrayList<VectorPathData> group1;
	public ArrayList<VectorPathData> group2;
	public ArrayList<VectorPathData> group3;
	public ArrayList<VectorPathData> group4;
	public ArrayList<VectorPathData> group5;
	public ArrayList<VectorPathData> group6;
	public ArrayList<VectorPathData> group7;
	public ArrayList<VectorPathData> group8;
	public ArrayList<VectorPathData> group9;
	public ArrayList<VectorPathData> group10;
	public ArrayList<VectorPathData> group11;
	public ArrayList<VectorPathData> group12;
	public PointF startPoint;
	/**
	 * reset does not clear sourceWidth, so it holds the previous map's value until it is
	 * overwritten.
	 */
	public float sourceWidth;
	/**
	 * PopAnchorTouchListener reads this on release: only a non-null item whose detailFlag is 1
	 * leads to the detail view.
	 */
	public SelectedItem selectedItem;
	/** Colours of the floor, its shapes, their outlines and the selected shape. */
	int floorColor;
	int shapeColor;
	int lineColor;
	int selectedColor;

	/** Drops the shapes of the previous map and the selection; the view mode stays. */
	public void reset() {
		// After reset the lists are null, not empty, so readers must null-check them before
		// iterating.
		paths = null;
		group1 = null;
		group2 = null;
		group3 = null;
		group4 = null;
		group5 = null;
		group6 = null;
		group7 = null;
		group8 = null;
		group9 = null;
		group10 = null;
		group11 = null;
		group12 = null;
		startPoint = null;
		selectedItem = null;
	}

	/** Colours of mode 256 maps. */
	public void applyModeA() {
		// Each colour is an opaque int built by Color.rgb from three byte values and stored in a
		// package-private field.
		floorColor = Color.rgb(0xF2, 0xEC, 0xDE);
		shapeColor = Color.rgb(0xF7, 0xD9, 0xA8);
		lineColor = Color.rgb(0x9A, 0x7B, 0x4F);
		selectedColor = Color.rgb(0xF0, 0x8A, 0x24);
	}

	/** Colours of mode 512 and other maps. */
	public void applyModeB() {
		floorColor = Color.rgb(0xE8, 0xEE, 0xF4);
		shapeColor = Color.rgb(0xBF, 0xD8, 0xF0);
		lineColor = Color.rgb(0x4A, 0x6A, 0x8C);
		selectedColor = Color.rgb(0x3C, 0x8D, 0xDB);
	}
}
