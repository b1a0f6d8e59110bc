// Stand-in for the AMap SDK's Marker: a pin on the map with an icon and an attached object.
package com.amap.api.maps.model;

public final class Marker {
    /** Told when the marker is removed or redrawn. */
    public interface Owner {
        void markerChanged(Marker marker, boolean removed);
    }

    private final Owner owner;
    private final MarkerOptions options;
    private Object object;
    private float alpha = 1f;
    private boolean removed;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        owner.markerChanged(this, false);
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        owner.markerChanged(this, false);
    }

    public void destroy() {
        if (!removed) {
            removed = true;
            owner.markerChanged(this, true);
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
