// Stand-in for the AMap SDK's UiSettings: which built-in controls the map shows (this renderer draws none).
package com.amap.api.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
