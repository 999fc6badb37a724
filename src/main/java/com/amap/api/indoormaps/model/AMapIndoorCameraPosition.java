package com.amap.api.indoormaps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AMapIndoorCameraPosition implements Parcelable {
	/**
	 * Leaves zoom and tilt at 0 and target null.
	 */
	private AMapIndoorCameraPosition() {
	}

	public AMapIndoorCameraPosition(AMapIndoorLatLng target, float tilt, float zoom) {
		this.target = target;
		this.tilt = tilt;
		this.zoom = zoom;
	}

	final public float getZoom() {
		return zoom;
	}

	final public float getTilt() {
		return tilt;
	}

	final public AMapIndoorLatLng getTarget() {
		return target;
	}

	private float zoom;
	private float tilt;
	private AMapIndoorLatLng target;

	// //////////////////////AMapIndoorCameraPosition
	// 对象序列化///////////////////////////
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes zoom, then tilt, then target; whatever reads this parcel must read them back in that
	 * same order.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeFloat(zoom);
		out.writeFloat(tilt);
		out.writeParcelable(target, flags);
	}

	public static final Creator<AMapIndoorCameraPosition> CREATOR = new Creator<AMapIndoorCameraPosition>() {
		public AMapIndoorCameraPosition createFromParcel(Parcel in) {
			AMapIndoorCameraPosition position = new AMapIndoorCameraPosition();
			position.zoom = in.readFloat();
			position.tilt = in.readFloat();
			position.target = in.readParcelable(AMapIndoorLatLng.class.getClassLoader());
			return position;
		}

		public AMapIndoorCameraPosition[] newArray(int size) {
			return new AMapIndoorCameraPosition[size];
		}
	};
}
