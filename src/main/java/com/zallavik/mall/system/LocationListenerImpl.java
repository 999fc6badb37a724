/*
 * Adapter from the Baidu location SDK's BDLocationListener to a small callback interface; each fix
 * is passed on unchanged, on the thread the SDK delivers it.
 */
package com.zallavik.mall.system;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Hands each location fix on to its callback.
 */
public class LocationListenerImpl implements BDLocationListener {

	public interface LocationCallback {
		void onReceiveLocation(BDLocation location);
	}

	private final LocationCallback callback;

	public LocationListenerImpl(LocationCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		callback.onReceiveLocation(location);
	}
}
