/*
 * Plain data record in which the numbers stay as the strings the list gave, so readers must parse
 * them and handle bad values; only mNar is already a float.
 */
package com.melridex.mbsmap;

/**
 * One floor of a mall as the floor list gives it: id, name, brief, zoom range "min,max" and
 * initial zoom, map size (x, y), map centre (cx, cy) and nar.
 */
public final class FloorInfo {
	public String mId;
	public String mNm;
	public String mBrief;
	public String mMinZoom;
	public String mMaxZoom;
	public String mZoomOrg;
	public String mX;
	public String mY;
	public String mCX;
	public String mCY;
	public float mNar;
}
