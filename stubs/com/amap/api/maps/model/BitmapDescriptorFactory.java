// Stand-in for the AMap SDK's BitmapDescriptorFactory.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** Keeps a copy, as the caller may reuse or recycle its bitmap (a view's drawing cache). */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false), 0);
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }
}
