/*
 * Plain holder whose ten fields are all strings, coordinates included, so callers parse mMallLat
 * and mMallLng themselves; every field starts null.
 */
package com.melridex.mbsmap;

/**
 * Details of one store: its position and phone, its brand and its mall.
 */
public final class StoreDetailInfo {
	public String mStoreId;
	public String mPos;
	public String mTel;
	public String mBrandNm;
	public String mLogo;
	public String mBrandBrief;
	public String mMallNm;
	public String mMallAddr;
	public String mMallLat;
	public String mMallLng;
}
