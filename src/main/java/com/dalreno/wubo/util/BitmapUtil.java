/*
 * Two steps for turning a background drawable into a bitmap cut to a view's size: drawableToBitmap
 * rasterises the drawable, and centerSquareScaleBitmap crops it to the target aspect and scales
 * it.
 */
package com.dalreno.wubo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for view.MRelativeLayout's background.
 */
public class BitmapUtil {

    /** Null for no drawable; a drawable without a size of its own (a colour) gives 1x1. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable's own bitmap is returned as is rather than redrawn.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Colour drawables report -1 for their size, so the max gives a 1x1 bitmap filled with
        // that colour.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The centred part of the bitmap with the w:h aspect, scaled to w x h. */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null || w <= 0 || h <= 0) {
            return bitmap;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Worked example, a 400x300 bitmap for 200x200: scale = min(2, 1.5) = 1.5, so a 300x300
        // crop is taken from x 50, y 0 and then scaled to 200x200.
        float scale = Math.min((float) bw / w, (float) bh / h);
        int cw = Math.max((int) (w * scale), 1);
        int ch = Math.max((int) (h * scale), 1);
        Bitmap crop = Bitmap.createBitmap(bitmap, (bw - cw) / 2, (bh - ch) / 2, cw, ch);
        return Bitmap.createScaledBitmap(crop, w, h, true);
    }
}
