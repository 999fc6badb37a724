/*
 * Plain holder of one mall's string fields, coordinates included, all public and null until set.
 */
package com.melridex.mbsmap;

/**
 * A mall of a city's mall list.
 */
public final class MBSMallItemInfo {
	public String mId;
	public String mLat;
	public String mLng;
	public String mNm;
	public String mLogo;
	public String mtype;
}
