// Stand-in for the AMap SDK's BitmapDescriptor: a marker image, given as a bitmap or as a resource id.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    /** The image; a resource is decoded with the map's context. */
    public Bitmap getBitmap(Context context) {
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The resource id, or 0 for a bitmap. */
    public int getResId() {
        return resId;
    }
}
