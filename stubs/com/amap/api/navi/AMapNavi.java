// Stand-in for the AMap navigation SDK (com.amap.api.navi): plans a drive route from the current GPS
// fix to a destination and runs the navigation. The "GPS device" here is the location setting the
// location stand-in reads too: the system property wubo.location = "lat,lng" (degrees, default
// AMapLocationClient.DEFAULT_LOCATION); a setting that is no position gives no fix, and planning fails
// with ERROR_NO_LOCATION. Route geometry: see AMapNaviPath. Events reach the listeners on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	public static final int ERROR_NO_LOCATION = 2;
	public static final int ERROR_NO_DESTINATION = 3;

	private static AMapNavi instance;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<>();
	private AMapNaviPath path;
	private NaviLatLng position;
	private boolean navigating;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	/** Adds a listener; it is told that the engine is ready. */
	public void addAMapNaviListener(final AMapNaviListener l) {
		listeners.add(l);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(l)) {
					l.onInitNaviSuccess();
				}
			}
		});
	}

	public void removeAMapNaviListener(AMapNaviListener l) {
		listeners.remove(l);
	}

	/** The current GPS fix from the location setting, or null when there is none. */
	public static NaviLatLng gpsFix() {
		String[] p = System.getProperty("wubo.location", AMapLocationClient.DEFAULT_LOCATION).split(",");
		try {
			return new NaviLatLng(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Plans a drive from the current position to the first of to (way points are not supported). */
	public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		// strategy is ignored; the real engine plans by it.
		final NaviLatLng from = gpsFix();
		final NaviLatLng end = to == null || to.isEmpty() ? null : to.get(0);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (from == null || end == null) {
					path = null;
					int code = from == null ? ERROR_NO_LOCATION : ERROR_NO_DESTINATION;
					for (AMapNaviListener l : new ArrayList<>(listeners)) {
						l.onCalculateRouteFailure(code);
					}
					return;
				}
				path = new AMapNaviPath(from, end);
				position = from;
				for (AMapNaviListener l : new ArrayList<>(listeners)) {
					l.onCalculateRouteSuccess();
				}
			}
		});
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return path;
	}

	/** The car's position while navigating (the GPS fix when navigation started). */
	public NaviLatLng getPosition() {
		return position;
	}

	public boolean isNavigating() {
		return navigating;
	}

	public boolean startNavi(int type) {
		if (path == null) {
			return false;
		}
		// type is ignored and nothing moves afterwards: no progress or arrival events come,
		// whereas the real engine drives or simulates the trip.
		navigating = true;
		for (AMapNaviListener l : new ArrayList<>(listeners)) {
			l.onStartNavi(type);
		}
		return true;
	}

	public void stopNavi() {
		navigating = false;
	}

	public void destroy() {
		stopNavi();
		listeners.clear();
		path = null;
		position = null;
		synchronized (AMapNavi.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
