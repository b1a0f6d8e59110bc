// Stand-in for the AMap navigation SDK (com.amap.api.navi): route planning strategies.
package com.amap.api.navi.enums;

public class PathPlanningStrategy {
	public static final int DRIVING_DEFAULT = 0;
}
