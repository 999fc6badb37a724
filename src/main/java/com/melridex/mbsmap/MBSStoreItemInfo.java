/*
 * Plain holder of one store's string fields; even mFocuscount is kept as an unparsed string, and
 * every field starts null.
 */
package com.melridex.mbsmap;

/**
 * A store of a store list.
 */
public final class MBSStoreItemInfo {
	public String mId;
	public String mNm;
	public String mFrnm;
	public String mFrno;
	public String mRno;
	public String mLogo;
	public String mFocuscount;
	public String mAlias;
}
