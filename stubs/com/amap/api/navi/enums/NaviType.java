// Stand-in for the AMap navigation SDK (com.amap.api.navi): navigation modes.
package com.amap.api.navi.enums;

public class NaviType {
	/** Real navigation following the GPS fix. */
	public static final int GPS = 1;
	/** Simulated drive along the route. */
	public static final int EMULATOR = 2;
}
