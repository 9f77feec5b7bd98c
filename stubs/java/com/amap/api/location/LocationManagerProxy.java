// Stand-in for the AMap location SDK (not served by any registry). A device is not rebuilt: there is no
// location fix to report, so listeners are kept and never called.
package com.amap.api.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class LocationManagerProxy {
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		listeners.add(listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
	}
}
