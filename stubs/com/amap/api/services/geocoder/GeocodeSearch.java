// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding from the stand-in's district and place
// tables, answered on the main thread with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceTables;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which asks the AMap server, this stub looks the point up on the calling
     * thread, ignores the query's coordinate type and always reports code 1000.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        ServiceTables.District d = ServiceTables.districtAt(p.getLatitude(), p.getLongitude());
        ServiceTables.Place near = ServiceTables.nearestPlace(p.getLatitude(), p.getLongitude(), query.getRadius());
        final RegeocodeAddress address = d == null
                ? new RegeocodeAddress(null, null, null, null, null)
                : new RegeocodeAddress(d.adcode, d.province, d.city, d.district,
                        near != null ? near.address : d.province + (d.province.equals(d.city) ? "" : d.city) + d.district);
        main.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
            }
        });
    }
}
