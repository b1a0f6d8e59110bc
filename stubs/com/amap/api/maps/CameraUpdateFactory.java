// Stand-in for the AMap SDK's CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate(from -> new CameraPosition(target, from.zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(from -> new CameraPosition(target, clamp(zoom), from.tilt, from.bearing));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(from -> new CameraPosition(position.target, clamp(position.zoom), position.tilt,
                position.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(from -> new CameraPosition(from.target, clamp(from.zoom + 1), from.tilt, from.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(from -> new CameraPosition(from.target, clamp(from.zoom - 1), from.tilt, from.bearing));
    }

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
