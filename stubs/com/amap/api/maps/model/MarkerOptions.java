// Stand-in for the AMap SDK's MarkerOptions: what a new marker is made of.
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Near-far perspective drawing: a flat renderer has none. */
    public MarkerOptions perspective(boolean perspective) {
        return this;
    }

    /** Frames between icon refreshes: one icon, nothing to refresh. */
    public MarkerOptions period(int period) {
        return this;
    }
}
