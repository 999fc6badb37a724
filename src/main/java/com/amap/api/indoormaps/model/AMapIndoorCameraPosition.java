/*
 * Holds a camera state (target point, zoom and rotation) that can only be set at construction or
 * by rebuilding it from a Parcel. writeToParcel and CREATOR must keep the same field order so that
 * a position survives being passed between Android components.
 */
package com.amap.api.indoormaps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AMapIndoorCameraPosition implements Parcelable {
	/**
	 * Leaves rotation and zoom at 0 and target null.
	 */
	private AMapIndoorCameraPosition() {
	}

	public AMapIndoorCameraPosition(AMapIndoorLatLng target, float zoom, float rotation) {
		this.target = target;
		this.zoom = zoom;
		this.rotation = rotation;
	}

	final public float getRotation() {
		return rotation;
	}

	final public float getZoom() {
		return zoom;
	}

	final public AMapIndoorLatLng getTarget() {
		return target;
	}

	private float rotation;
	private float zoom;
	private AMapIndoorLatLng target;

	// //////////////////////AMapIndoorCameraPosition
	// 对象序列化///////////////////////////
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	/**
	 * Writes rotation, then zoom, then target; whatever reads this parcel must read them back in that
	 * same order.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeFloat(rotation);
		out.writeFloat(zoom);
		out.writeParcelable(target, flags);
	}

	public static final Creator<AMapIndoorCameraPosition> CREATOR = new Creator<AMapIndoorCameraPosition>() {
		// Fills a blank instance through the private constructor and reads rotation, zoom and
		// target in the order they were written. AMapIndoorLatLng's class loader lets
		// readParcelable rebuild the target, and a null target comes back as null.
		public AMapIndoorCameraPosition createFromParcel(Parcel in) {
			AMapIndoorCameraPosition position = new AMapIndoorCameraPosition();
			position.rotation = in.readFloat();
			position.zoom = in.readFloat();
			position.target = in.readParcelable(AMapIndoorLatLng.class.getClassLoader());
			return position;
		}

		public AMapIndoorCameraPosition[] newArray(int size) {
			return new AMapIndoorCameraPosition[size];
		}
	};
}
