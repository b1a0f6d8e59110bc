// Stand-in for the AMap navigation SDK (com.amap.api.navi): a navigation point, latitude and longitude
// in degrees. Serializable, so that it travels as an intent extra.
package com.amap.api.navi.model;

import java.io.Serializable;

public class NaviLatLng implements Serializable {
	private double latitude;
	private double longitude;

	public NaviLatLng() {
	}

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
