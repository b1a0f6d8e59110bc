// Stand-in for the AMap location SDK's AMapLocationClient: the device's position is the one named by the
// system property wubo.location ("lat,lng"; default near the backend stand-in's seeded garages in Beijing).
// Fixes come on the main thread, the first right after startLocation, then every interval until stopped;
// area, street and POI come from the map stand-in's tables.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.ServiceTables;

public class AMapLocationClient {
    public static final String DEFAULT_LOCATION = "39.933200,116.453600";

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
            if (option.onceLocation) {
                started = false;
            } else {
                main.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            main.post(fix);
        }
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    static AMapLocation currentFix() {
        String[] ll = System.getProperty("wubo.location", DEFAULT_LOCATION).split(",");
        AMapLocation l = new AMapLocation("lbs");
        l.setLatitude(Double.parseDouble(ll[0].trim()));
        l.setLongitude(Double.parseDouble(ll[1].trim()));
        // A fixed 30 metres, whatever the source; the real client reports each fix's own accuracy.
        l.setAccuracy(30);
        l.setTime(System.currentTimeMillis());
        ServiceTables.District d = ServiceTables.districtAt(l.getLatitude(), l.getLongitude());
        if (d != null) {
            l.setArea(d.province, d.city, d.district, d.adcode);
        }
        ServiceTables.Place p = ServiceTables.nearestPlace(l.getLatitude(), l.getLongitude(), 1000);
        if (p != null) {
            l.setStreetAndPoi(p.street, p.name);
        }
        return l;
    }
}
