// Stand-in for the AMap location SDK's AMapLocationClientOption: how often to fix, and whether only once.
package com.amap.api.location;

public class AMapLocationClientOption {
    long interval = 2000;
    boolean onceLocation;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }
}
