/*
 * A mutable latitude/longitude pair that can be compared by value, printed and sent through a
 * Parcel. writeToParcel and CREATOR both handle latitude first and longitude second, and they must
 * keep that order.
 */
package com.amap.api.indoormaps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AMapIndoorLatLng implements Parcelable {

	// 纬度
	final public double getLatitude() {
		return latitude;
	}

	final public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	// 经度
	final public double getLongitude() {
		return longitude;
	}

	final public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	private double latitude;
	private double longitude;

	// ////////////////////////////////////////////////////////
	// 对象序列化
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof AMapIndoorLatLng))
			return false;
		AMapIndoorLatLng that = (AMapIndoorLatLng)other;
		// Comparing bit patterns instead of using == makes NaN equal to NaN and tells 0.0 apart
		// from -0.0, so equality is exact with no tolerance for rounding.
		return (Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(that.latitude))
				&& (Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(that.longitude));
	}

	public java.lang.String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}

	public void writeToParcel(Parcel dest, int flags) {

		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Creator<AMapIndoorLatLng> CREATOR = new Creator<AMapIndoorLatLng>() {
		public AMapIndoorLatLng createFromParcel(Parcel in) {
			// Uses the implicit no-argument constructor, since the class declares none, and reads
			// the fields in the order they were written.
			AMapIndoorLatLng latLng = new AMapIndoorLatLng();
			latLng.latitude = in.readDouble();
			latLng.longitude = in.readDouble();
			return latLng;
		}

		public AMapIndoorLatLng[] newArray(int size) {
			return new AMapIndoorLatLng[size];
		}
	};
}
