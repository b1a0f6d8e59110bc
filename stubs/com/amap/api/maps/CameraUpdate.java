// Stand-in for the AMap SDK's CameraUpdate: a change to the camera, applied by AMap.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition from);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
