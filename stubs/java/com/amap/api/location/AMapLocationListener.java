// Stand-in for the AMap location SDK (not served by any registry): the listener of location fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
