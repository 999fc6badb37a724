/*
 * Parcel creator callbacks for ViewPager.SavedState. It builds one state from a parcel with the
 * given class loader, or makes an array of the requested size filled with nulls.
 */
package com.zallavik.mall.system.widget;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPager.SavedState> {
	@Override
	public final ViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
		return new ViewPager.SavedState(in, loader);
	}

	@Override
	public final ViewPager.SavedState[] newArray(int size) {
		return new ViewPager.SavedState[size];
	}
}
