// Stand-in for the AMap location SDK (not served by any registry): a location fix with its address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String province, city, district, adCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	/**
	 * All four getters give null in this stub, whereas the SDK fills them from the reported
	 * position.
	 */
	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAdCode() {
		return adCode;
	}
}
