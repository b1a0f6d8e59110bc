// Stand-in for the AMap navigation SDK (com.amap.api.navi): the navigation events that
// activity.Navigation handles.
package com.amap.api.navi;

public interface AMapNaviListener {
	void onInitNaviSuccess();

	void onInitNaviFailure();

	/** The route asked for by calculateDriveRoute is ready (AMapNavi.getNaviPath()). */
	void onCalculateRouteSuccess();

	/** Route planning failed; errorInfo is one of AMapNavi's ERROR_* codes. */
	void onCalculateRouteFailure(int errorInfo);

	void onStartNavi(int type);
}
