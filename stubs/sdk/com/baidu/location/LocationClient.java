// Stand-in for the Baidu location SDK (not the real one). There is no positioning device here: the
// fix is the one the run sets in the system property "location.fix" as "latitude,longitude,city";
// start() delivers it once on the main thread. With the property unset no fix comes.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private String ak;
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setAK(String ak) {
		this.ak = ak;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Stored but never read, so scan span and GPS settings change nothing; Baidu's client repeats
	 * fixes for a scan span of 1000 ms or more.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		String fix = System.getProperty("location.fix");
		if (fix == null) {
			return;
		}
		String[] parts = fix.split(",", 3);
		final BDLocation location = new BDLocation(Double.parseDouble(parts[0]),
				Double.parseDouble(parts[1]), parts.length > 2 ? parts[2] : null);
		handler.post(new Runnable() {
			public void run() {
				if (started) {
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
