/*
 * Converts units and reads screen size from the resources' display metrics, in pixels.
 */
package com.dalreno.wubo.util;

import android.content.Context;

public class MetricUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
