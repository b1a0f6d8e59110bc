// Stand-in for the AMap navigation SDK (com.amap.api.navi): a planned drive route. This stand-in has no
// road network: the route is the great-circle line from start to end, its length computed from the
// coordinates and its time from an average city speed.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
	/** Average city driving speed used for the time estimate, metres per second (30 km/h). */
	static final double CITY_SPEED = 30000 / 3600.0;

	private final NaviLatLng start;
	private final NaviLatLng end;
	private final int length;

	public AMapNaviPath(NaviLatLng start, NaviLatLng end) {
		this.start = start;
		this.end = end;
		this.length = (int) Math.round(distance(start, end));
	}

	public NaviLatLng getStartPoint() {
		return start;
	}

	public NaviLatLng getEndPoint() {
		return end;
	}

	/** Route length in metres. */
	public int getAllLength() {
		return length;
	}

	/** Estimated time in seconds. */
	public int getAllTime() {
		return (int) Math.round(length / CITY_SPEED);
	}

	public List<NaviLatLng> getCoordList() {
		List<NaviLatLng> list = new ArrayList<>();
		list.add(start);
		list.add(end);
		return list;
	}

	/** Great-circle distance in metres (haversine, earth radius 6371 km). */
	static double distance(NaviLatLng a, NaviLatLng b) {
		double la1 = Math.toRadians(a.getLatitude());
		double la2 = Math.toRadians(b.getLatitude());
		double dLa = la2 - la1;
		double dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
